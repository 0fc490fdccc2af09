/*
 * Records a video with a camera app, shows its thumbnail and sends it with text. makeVideo picks a
 * timestamped file in the public Movies directory and stores that path in recordPath.
 * onActivityResult settles videoPath, from the returned Uri or else from recordPath, then makes
 * the thumbnail open the video. release requires both non-blank text and a path, then hands the
 * single path and the text to UpLoadUtil with type "1".
 */
package com.emp.merge.space;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.space.util.UpLoadUtil;

import emp.view.Login.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微服私访：录制视频并发布（视频经 UpLoadUtil 上传后发布）
 */
public class ReleaseVideo extends Activity {
	private EditText blog_edit;
	private ImageView iv;
	private String videoPath;
	/**
	 * Static, so it is shared by all instances; it carries the chosen output path from makeVideo
	 * to onActivityResult.
	 */
	private static String recordPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_release_video);
		((TextView) findViewById(R.id.topbar_title)).setText("上传视频");
		blog_edit = (EditText) findViewById(R.id.blog_edit);
		iv = (ImageView) findViewById(R.id.video);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.luzhishipin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeVideo();
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				release(blog_edit.getText().toString());
			}
		});
	}

	private void makeVideo() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		dir.mkdirs();
		recordPath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(recordPath)));
		// Video quality 0 asks the capture app for low quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// A Uri in data wins; otherwise the path chosen in makeVideo is used. getAbPath can yield
		// "" here, which release rejects later.
		if (data != null && data.getData() != null) {
			videoPath = ReleaseBlog.getAbPath(this, data.getData());
		} else {
			videoPath = recordPath;
		}
		// The listener is set only after a successful result, so playVideo runs only once
		// videoPath has been assigned.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
		new InitThumbnailLoadTask(this, iv, videoPath, 300, 300, 2).execute();
	}

	private void playVideo() {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
			startActivity(it);
		} catch (Exception e) {
			Toast.makeText(this, "未找到可用播放器", Toast.LENGTH_SHORT).show();
		}
	}

	private void release(String content) {
		// Text is checked before the video, so a post with neither shows only the text prompt.
		if (content.trim().length() == 0) {
			Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
		} else if (videoPath == null || videoPath.equals("")) {
			Toast.makeText(this, "视频地址丢失，请重新录制", Toast.LENGTH_SHORT).show();
		} else {
			List<String> fileUrl = new ArrayList<String>();
			fileUrl.add(videoPath);
			try {
				new UpLoadUtil().showFileListSendDialog(this, fileUrl, content, "1");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
