/*
 * Menu activity with three publishing choices. Blog and photo both open ReleaseBlog, with flag 0
 * or 1; video opens ReleaseVideo with flag 2. Each choice passes on the incoming "fanwei" extra
 * and closes the menu. A touch that no child view consumes closes it with result code 1987 and
 * topRightIndex set to -1.
 */
package com.emp.merge.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import emp.view.Login.R;

public class SpaceTopRightDialog extends Activity{
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		 super.onCreate(savedInstanceState); 
		 setContentView(R.layout.space_top_right_dialog);
		 // Read once; it defaults to 0 when the caller did not supply it.
		 final int fanwei = getIntent().getIntExtra("fanwei", 0);
		 
		 TextView blog = (TextView) findViewById(R.id.blog);
		 blog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SpaceTopRightDialog.this,ReleaseBlog.class);
				intent.putExtra("flag", 0);
				intent.putExtra("fanwei", fanwei);
				startActivity(intent);
				SpaceTopRightDialog.this.finish();
			}
		});
		 
		 TextView photo = (TextView) findViewById(R.id.photo);
		 photo.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SpaceTopRightDialog.this,ReleaseBlog.class);
				intent.putExtra("flag", 1);
				intent.putExtra("fanwei", fanwei);
				startActivity(intent);
				SpaceTopRightDialog.this.finish();
			}
		 });
		 
		 TextView video = (TextView) findViewById(R.id.video);
		 video.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			 Intent intent = new Intent(SpaceTopRightDialog.this,ReleaseVideo.class);
				intent.putExtra("flag", 2);
				intent.putExtra("fanwei", fanwei);
				startActivity(intent);
				SpaceTopRightDialog.this.finish();
			}
		});
	} 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The second setResult overrides this one, so the caller receives code 1987 rather than
		// RESULT_OK.
		this.setResult(Activity.RESULT_OK);
		Intent i = getIntent();
		i.putExtra("topRightIndex", -1);
		setResult(1987, i);
		finish();
		return true;
	}
}
