/*
 * Full-screen guide showing ui_guide_page; any touch that its views do not consume finishes the
 * activity and returns to the previous screen.
 */
package com.cn.minelin.jd.view.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lansaza.jiaodian.cxb.R;

/**
 *	使用向导
 */
public class GuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ui_guide_page);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
