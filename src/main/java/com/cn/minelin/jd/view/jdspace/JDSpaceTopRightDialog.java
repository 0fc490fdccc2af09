/*
 * Shows a small menu with three entries that each open a publishing screen and then close this
 * one, passing along the "fanwei" value this activity received. The blog and photo entries both
 * open ReleaseBlog and differ only in the "flag" extra (0 or 1). The video entry opens
 * ReleaseVideo with flag 2. Touching outside the entries returns a result to the caller.
 */
package com.cn.minelin.jd.view.jdspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lansaza.jiaodian.cxb.R;

/**
 * 显示有发布，上传图片，视频的直观对话框
 */
public class JDSpaceTopRightDialog extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_top_right_dialog);
    // Defaults to 0 when the launcher sent no "fanwei" extra, and is forwarded unchanged to
    // whichever screen is chosen.
    final int fanwei = this.getIntent().getIntExtra("fanwei", 0);

    TextView blog = (TextView) findViewById(R.id.blog);
    blog.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(JDSpaceTopRightDialog.this, ReleaseBlog.class);
        intent.putExtra("flag", 0);
        intent.putExtra("fanwei", fanwei);
        startActivity(intent);
        // Finishing right after startActivity takes the menu off the back stack, so leaving the
        // publishing screen does not return to it.
        finish();
      }
    });

    TextView photo = (TextView) findViewById(R.id.photo);
    photo.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(JDSpaceTopRightDialog.this, ReleaseBlog.class);
        intent.putExtra("flag", 1);
        intent.putExtra("fanwei", fanwei);
        startActivity(intent);
        finish();

      }
    });

    TextView video = (TextView) findViewById(R.id.video);
    video.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(JDSpaceTopRightDialog.this, ReleaseVideo.class);
        intent.putExtra("flag", 2);
        intent.putExtra("fanwei", fanwei);
        startActivity(intent);
        finish();
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // 点击屏幕时关闭对话框，并将 topRightIndex 置为 -1 返回给调用方
    setResult(RESULT_OK);
    Intent i = getIntent();
    i.putExtra("topRightIndex", -1);
    // This second call replaces the RESULT_OK set above, so the caller receives code 1987 and the
    // launching intent with topRightIndex set to -1.
    setResult(1987, i);
    finish();
    return true;
  };
}
