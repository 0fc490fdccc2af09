/*
 * Shows the about screen from the setting_about layout under the about title, with an empty
 * options menu, and closes itself when the action bar home item is chosen.
 */
package com.cn.minelin.jd.view.setting;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.lansaza.jiaodian.cxb.R;

/**
 * 关于页面
 *
 */
public class About extends BaseActivity {

	private ImageView iv_edition;
	private TextView tv_edition;
	
	public About() {
		super(R.string.about);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		setTouchModeNone();
		iv_edition = (ImageView) findViewById(R.id.iv_edition);
		tv_edition = (TextView) findViewById(R.id.tv_edition);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added lets the options menu exist while it stays empty.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if( item.getItemId() == android.R.id.home){			
			finish();
			ret = true;
		}else{
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

}
