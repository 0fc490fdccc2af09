/*
 * Hosts three tab pages in a TabHost and drives them from a radio group, keeping the checked
 * button and the current tab in step. The tabs are created once in onCreate from the class array,
 * each with a copy of the launch extras. showTab picks the start page from the intent on create
 * and on each new intent. A static instance lets other code refresh the unread blocked-message
 * badge from any thread.
 */
package com.emp.merge.activity.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.SystemTool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.firewall.database.FireWallProvider;

/**
 * 应用唯一的主界面：底部菜单（消息、通讯录、更多）切换三个页面。
 * 页面类取自 ConValue.mTabClassArray，第 0 页可由子标题换成别的页面后重启本界面；
 * 参数 jump="jump" 打开第 2 页，jump="jump_1" 打开第 1 页。
 */
public class MainActivity extends TabActivity {
	public static final String tag = MainActivity.class.getSimpleName();

	/** 各页面的 Activity 类 */
	public static class ConValue {
		/**
		 * This array is read only in onCreate, so a change to it takes effect the next time the
		 * activity is created.
		 */
		public static Class<?>[] mTabClassArray = new Class<?>[] { Tab0Activity.class, Tab1Activity.class,
				Tab2Activity.class };
	}

	/**
	 * Button ids in tab order; index i here must match class i in mTabClassArray.
	 */
	private static final int[] TAB_BUTTON_IDS = { R.id.main_tab_msg, R.id.main_tab_contacts, R.id.main_tab_more };

	private static MainActivity instance;
	private TabHost mTabHost;
	private RadioGroup tabGroup;
	private TextView dangerCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);
		SystemTool.activitySet.add(this);
		instance = this;
		dangerCountView = (TextView) findViewById(R.id.main_danger_count);
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		mTabHost = getTabHost();
		for (int i = 0; i < ConValue.mTabClassArray.length; i++) {
			Intent content = new Intent(this, ConValue.mTabClassArray[i]);
			if (getIntent().getExtras() != null) {
				content.putExtras(getIntent().getExtras());
			}
			mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i)).setIndicator(String.valueOf(i))
					.setContent(content));
		}
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
					if (TAB_BUTTON_IDS[i] == checkedId) {
						mTabHost.setCurrentTab(i);
					}
				}
			}
		});
		showTab(getIntent());
		setDanagerUnreadSmsCount();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the original launch
		// intent.
		setIntent(intent);
		showTab(intent);
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points to this activity, so destroying an older instance
		// does not clear a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void showTab(Intent intent) {
		String jump = intent.getStringExtra("jump");
		int index = 0;
		// For example, jump="jump_1" selects index 1; a missing or unknown value falls back to
		// page 0.
		if ("jump".equals(jump)) {
			index = 2;
		} else if ("jump_1".equals(jump)) {
			index = 1;
		}
		// Checking an already-checked button does not fire the listener, so the tab is also set
		// explicitly.
		tabGroup.check(TAB_BUTTON_IDS[index]);
		mTabHost.setCurrentTab(index);
	}

	/**
	 * 在"消息"菜单上显示未读的拦截（危险）短信数目
	 */
	public static void setDanagerUnreadSmsCount() {
		final MainActivity main = instance;
		if (main == null) {
			return;
		}
		main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				Cursor c = main.getContentResolver().query(FireWallProvider.CONTENT_URI1, null,
						" is_delete = 0 and is_read = 0 ", null, null);
				if (c != null) {
					count = c.getCount();
					c.close();
				}
				main.dangerCountView.setText(String.valueOf(count));
				main.dangerCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
