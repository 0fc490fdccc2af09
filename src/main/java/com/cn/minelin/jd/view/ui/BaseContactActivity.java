/*
 * Sets up the same sliding menu as BaseActivity but with a ClassListFragment behind the content,
 * and with no image loading or options menu. The constructor records the instance in
 * SystemTool.activitySet. onCreate sets the title, registers a receiver that answers only the
 * no-network broadcast with a toast, mounts the fragment and configures the menu; onDestroy
 * unregisters the receiver.
 */
package com.cn.minelin.jd.view.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.minelin.jd.view.classcontacts.slidingmenu.ClassListFragment;
import com.cn.minelin.jd.view.util.SystemTool;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lansaza.jiaodian.cxb.R;

public class BaseContactActivity extends SlidingFragmentActivity implements
		ClassListFragment.OnArticleSelectedListener {



	protected ListFragment mFrag;
	protected WaitView wv = new WaitView(this, true);

	/**
	 * The title resource is only stored here; onCreate applies it.
	 */
	public BaseContactActivity(int titleRes) {
		mTitleRes = titleRes;
		SystemTool.activitySet.add(this);

		if (SystemTool.activitySet == null) {
			Toast.makeText(this, "程序异常  请重新启动", Toast.LENGTH_LONG).show();
			SystemTool.exit();
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setIcon(R.drawable.jd_touming);
		setTitle(mTitleRes);

		startReceiver();

		// set the Behind View
		setBehindContentView(R.layout.ui_base_activity);
		// A fresh start adds a new ClassListFragment; after a restore the re-attached one is
		// looked up instead of being replaced.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new ClassListFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (ListFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	protected void show(String smg) {

		Toast.makeText(this, smg, Toast.LENGTH_SHORT).show();

	}

	private BaseReceiver receiver = null;

	protected void onDestroy() {
		stopReceiver();
		super.onDestroy();
	}

	public class BaseReceiver extends BroadcastReceiver {

		/**
		 * Only the no-network action is in the filter, so no other broadcast reaches this
		 * receiver.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jd.cxb.NoNetWork.back.action")) {
				Toast.makeText(BaseContactActivity.this, "网络好像不通畅啊！", Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	/**
	 * Registers at most one receiver per instance, which stopReceiver removes in onDestroy.
	 */
	private void startReceiver() {
		if (receiver == null) {
			IntentFilter localIntentFilter = new IntentFilter(
					"com.jd.cxb.NoNetWork.back.action");

			receiver = new BaseReceiver();
			registerReceiver(receiver, localIntentFilter);
		}

	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Starts NotificationService when it has no manager yet; the service starts asynchronously, so
	 * a null return is still possible.
	 */
	public XMPPManager getXMPPManager() {
		XMPPManager manager = NotificationService.getmXMPPManager();
		if (manager == null) {

			Intent intent = new Intent(BaseContactActivity.this,
					NotificationService.class);
			startService(intent);
			manager = NotificationService.getmXMPPManager();
		}
		return manager;
	}

	private int mTitleRes;

	/**
	 * Empty default for ClassListFragment's selection callback; an override supplies the
	 * behaviour.
	 */
	public void onArticleSelected(ListView l, View v, int position, long id) {
	}

	public void getFragmentTag() {

	}

	/**
	 * Disables dragging the sliding menu open over the content.
	 */
	protected void setTouchModeNone() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

}
