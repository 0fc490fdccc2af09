/*
 * An activity used as a small menu of three choices. Tapping one puts topRightIndex 10, 11 or 12
 * into the launching intent, returns it with result code 1989 and finishes. A touch that no view
 * consumes returns -1 the same way. The caller reads topRightIndex from the result to tell which
 * choice was made, or -1 for a dismissal.
 */
package com.cn.minelin.jd.view.schoolmagazine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lansaza.jiaodian.cxb.R;

/**
 * 选择页面右侧标题栏
 * 
 * 
 */
public class SchoolMagazineTopRightDialog extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_top_right_dialog);

		TextView xuexiao = (TextView) this.findViewById(R.id.xuexiao);
		TextView overview = (TextView) this.findViewById(R.id.overview);
		TextView city = (TextView) this.findViewById(R.id.city);

		xuexiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A later setResult overrides this call, so the caller receives 1989, not
				// RESULT_OK.
				setResult(RESULT_OK);
				// The intent that started this activity is reused as the result data, so any
				// extras the caller sent come back with the index.
				Intent i = getIntent();
				i.putExtra("topRightIndex", 10);
				SchoolMagazineTopRightDialog.this.setResult(1989, i);

				SchoolMagazineTopRightDialog.this.finish();
			}
		});

		overview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				Intent i = getIntent();
				i.putExtra("topRightIndex", 11);
				SchoolMagazineTopRightDialog.this.setResult(1989, i);

				SchoolMagazineTopRightDialog.this.finish();
			}
		});

		city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				Intent i = getIntent();
				i.putExtra("topRightIndex", 12);
				SchoolMagazineTopRightDialog.this.setResult(1989, i);

				SchoolMagazineTopRightDialog.this.finish();
			}
		});
	}

	/**
	 * Runs only for touches that no view handles, such as taps outside the three choices.
	 * Returning true consumes the event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		this.setResult(RESULT_OK);
		Intent i = this.getIntent();
		// -1 tells the caller the menu was dismissed without a choice.
		i.putExtra("topRightIndex", -1);
		SchoolMagazineTopRightDialog.this.setResult(1989, i);
		finish();
		return true;
	}
}
