/*
 * Base activity giving subclasses toast helpers, an external-storage check and a
 * press-twice-to-exit quit(). The first quit() call shows a prompt and arms isQuit, and a Timer
 * clears it after 3000 ms. A call made while it is armed unregisters the application's SMS content
 * observer and then calls SystemTool.exit().
 */
package android.emp;

import android.emp.util.BasicActivity;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.emp.merge.application.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends BasicActivity {
	public static final String tag = BaseActivity.class.getSimpleName();
	/**
	 * Written both by quit() on the calling thread and by the Timer thread that resets it.
	 */
	protected boolean isQuit = false;

	public BaseActivity() {
	}

	public BaseActivity(String baseTitle) {
		super(baseTitle);
	}

	@Override
	protected void onResume() {
		TextUtils.isEmpty(UserSession.USER_NAME);

		super.onResume();
	}

	@Override
	protected void showShort(int resId) {
		Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showLong(int resId) {
		Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_LONG).show();
	}

	public static boolean isStorageState() {
		// MEDIA_MOUNTED means mounted with read and write access, so a read-only mount returns
		// false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	protected void quit() {
		if (isQuit) {
			// Any exception while unregistering is only printed, so SystemTool.exit() is still
			// reached.
			try {
				Log.v(tag, " unregisterContentObserver...");
				BaseActivity.this.getContentResolver().unregisterContentObserver(
						MyApplication.getInstance().getSmsContentObserver());
			} catch (Exception e) {
				e.printStackTrace();
			}
			SystemTool.exit();
		} else {
			showShort("再按一次退出应用");
			isQuit = true;
			Timer timer = new Timer();
			// a second press within three seconds exits
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isQuit = false;
				}
			}, 3000);
		}
	}
}
