/*
 * Lets the caller pick one of three media sources and closes on the first choice. Each handler
 * writes its index into the activity's own launching intent and returns that same intent as the
 * result data, so any extras the caller put in come back alongside mediaIndex.
 */
package com.cn.minelin.jd.view.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lansaza.jiaodian.cxb.R;

/**
 * 弹出式媒体选择窗口，通过结果码 280 返回选中的 mediaIndex（点击空白处返回 -1）
 */
public class MessageDialogPopWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_dialog_pop_window);

		final Button camera = (Button) findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// This RESULT_OK is replaced by the setResult call two lines down, so the caller
				// receives code 280.
				setResult(RESULT_OK);
				Intent i = getIntent();
				// The camera button reports 0; the photo and video buttons below report 1 and 2.
				i.putExtra("mediaIndex", 0);
				setResult(280, i);
				finish();
			}

		});

		final Button photo = (Button) findViewById(R.id.photo);
		photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(RESULT_OK);
				Intent i = getIntent();
				i.putExtra("mediaIndex", 1);
				setResult(280, i);
				finish();
			}

		});

		final Button video = (Button) findViewById(R.id.video);
		video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(RESULT_OK);
				Intent i = getIntent();
				i.putExtra("mediaIndex", 2);
				setResult(280, i);
				finish();
			}

		});

	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, such as taps outside the
	 * buttons; returning true marks the event as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		setResult(RESULT_OK);
		Intent i = getIntent();
		i.putExtra("mediaIndex", -1);
		setResult(280, i);
		finish();
		return true;
	}
}
