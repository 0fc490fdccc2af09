/*
 * Splash screen that resets the firewall preferences on each launch and then routes the user. When
 * isFirstLogin is missing or false, it opens SwitchViewDemoActivity at once. Otherwise it plays
 * the loading animation and opens MainActivity after about one second. A background thread counts
 * x up in 10 ms steps and posts each value to a main-thread Handler, which navigates when the
 * count reaches sleepTime.
 */
package emp.view.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.emp.TempBaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ImageView;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.scroll.SwitchViewDemoActivity;

public class FirstPage extends TempBaseActivity {
	private ImageView load;
	private AnimationDrawable ad;
	private Handler handler;
	private int x = 0, sleepTime = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_firstpage);
		// A width of 0 means the system info has not been read yet in this process, so it is
		// loaded only once.
		if (SystemTool.SYS_SCREEN_NOW_WIDTH == 0)
			SystemTool.getSystemInfo(this);
		// 初始化防火墙抵防时间
		SharedPreferences sp = getSharedPreferences("firewall", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("firewallFlag", "0");
		edit.putString("hold_up_rule", "3,5");
		edit.commit();
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isFirstLogin", false)) {
			IntentUtil.intentSysDefault(this, SwitchViewDemoActivity.class, null);
			finish();
		} else {
			load = (ImageView) getView(R.id.load);
			ad = (AnimationDrawable) load.getBackground();
			loading();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!ad.isRunning())
						ad.start();
				}
			}, 300);
		}
	}

	private void loading() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only the message whose what equals sleepTime navigates: x goes 1, 2, …, 101, so
				// the value 100 arrives once, after about 100 × 10 ms = 1 s, and the final 101 is
				// ignored.
				if (msg.what == sleepTime) {
					IntentUtil.intentSysDefault(FirstPage.this, MainActivity.class, null);
					finish();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				while (x <= sleepTime) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					x++;
					Message msg = handler.obtainMessage(x);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
}
