/*
 * Decides where startup goes. If the default preference isFirstLogin is not true, it goes straight
 * to SwitchViewDemoActivity. Otherwise it plays the load frame animation and opens Login after
 * about one second. Before taking either route it writes default values into the "firewall"
 * preferences when firewallFlag is empty.
 */
package com.emp.merge.login;

import android.content.SharedPreferences;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ImageView;

import emp.view.Login.R;
import emp.view.Login.scroll.SwitchViewDemoActivity;

/**
 * 启动页
 */
public class FirstNewPage extends android.emp.BaseActivity {
	
	private AnimationDrawable frameAnimation;
	private ImageView load;
	private int x = 0;
	private int sleepTime = 100;
	private Handler loadHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_firstpage);
		// Screen information is read only when the shared width is still 0, so it is gathered only
		// once.
		if (SystemTool.SYS_SCREEN_NOW_WIDTH == 0) {
			SystemTool.getSystemInfo(this);
		}
       SharedPreferences sp = getSharedPreferences("firewall", 0);
       // Defaults are written only when firewallFlag is absent or empty, so values stored earlier
       // are never overwritten.
       if (sp.getString("firewallFlag", "") == null || "".equals(sp.getString("firewallFlag", ""))) {
           SharedPreferences.Editor edit = sp.edit();
           edit.putString("firewallFlag", "1");
           edit.putString("hold_up_rule", "3,5");
           edit.commit();
       }
       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FirstNewPage.this);;
		// A missing key reads as false, so a fresh install takes the SwitchViewDemoActivity
		// branch.
		Boolean isFirstRun = prefs.getBoolean("isFirstLogin", false);

		if (!isFirstRun) {
			IntentUtil.intentSysDefault(this,
					SwitchViewDemoActivity.class, null);
			this.finish();
		} else {
			load = (ImageView) getView(R.id.load);
			frameAnimation = (AnimationDrawable) load.getBackground();
			loading();
			// The animation starts 300 ms later, and only if it is not already running.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!frameAnimation.isRunning()) {
						frameAnimation.start();
					}
				}
			}, 300);
		}
	}
	
	private void loading() {
		loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == sleepTime) {
					IntentUtil.intentSysDefault(FirstNewPage.this, Login.class, null);
					FirstNewPage.this.finish();
				}
			}
		};

		new Thread() {
			public void run() {
				// The loop sends messages with what 1 through 101, about 10 ms apart. The message
				// whose what equals sleepTime (100) makes the handler open Login and finish,
				// roughly 1 s after start. Message 101 matches nothing and is ignored.
				while (x <= sleepTime) {
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					x++;
					Message message = FirstNewPage.this.loadHandler.obtainMessage(x);
					FirstNewPage.this.loadHandler.sendMessage(message);
				}
			}
		}.start();
	}
}
