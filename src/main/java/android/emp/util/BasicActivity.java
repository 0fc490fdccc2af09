/*
 * Base activity that hides the title bar, adds each instance to SystemTool.activitySet, and offers
 * shortcuts for toasts, click binding and starting activities through IntentUtil. A subclass that
 * passes an action string to the constructor gets a BroadcastReceiver registered for it in
 * onCreate and unregistered in onDestroy, with matching broadcasts routed to the overridable
 * receiver method. The input method manager is kept in a static field shared by all instances and
 * refreshed by each onCreate.
 */
package android.emp.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Map;

public class BasicActivity extends Activity {
	public static String CACHE_DIR;
	public static String CACHE_ROOT;
	public final static String tag = BasicActivity.class.getSimpleName();
	private String ACTION = null;
	private BaseReceiver receiver = null;
	public static InputMethodManager SYS_IMM;

	/**
	 * Construction runs init, so the instance is added to activitySet before onCreate.
	 */
	public BasicActivity() {
		init(null);
	}

	public BasicActivity(String action) {
		init(action);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, so subclasses have to set their layout after calling
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SYS_IMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Registers at most once per instance, and only when an action was given.
		if (ACTION != null && receiver == null) {
			startReceiver();
		}
	}

	/**
	 * 初始化数据
	 */
	private void init(String action) {
		ACTION = action;
		// 添加Activity到堆栈中
		SystemTool.activitySet.add(this);
		if (SystemTool.activitySet == null) {
			Toast.makeText(this, "软件运行失败，请重新开启", Toast.LENGTH_LONG).show();
			SystemTool.exit();
		}
	}

	/**
	 * 按控件id查找View
	 * 
	 * @param viewId
	 * @return
	 */
	protected View getView(int viewId) {
		return findViewById(viewId);
	}

	protected void showShort(String smgs) {
		Toast.makeText(this, smgs, Toast.LENGTH_SHORT).show();
	}

	protected void showShort(int smgs) {
		Toast.makeText(this, smgs, Toast.LENGTH_SHORT).show();
	}

	protected void showLong(String smgs) {
		Toast.makeText(this, smgs, Toast.LENGTH_LONG).show();
	}

	protected void intent(final Class<?> classes) {
		intent(classes, null);
	}

	protected void intent(final Class<?> classes, final Map<String, String> map) {
		IntentUtil.intentSysDefault(this, classes, map);
	}

	/**
	 * 点击控件跳转
	 * 
	 * @param id
	 * @param classes
	 */
	protected void intent(final int id, final Class<?> classes) {
		intent(id, classes, null);
	}

	/**
	 * 带参数的跳转，map为null时不带参数
	 * 
	 * @param id
	 * @param classes
	 * @param map
	 */
	protected void intent(final int id, final Class<?> classes,
			final Map<String, String> map) {
		// The id must exist in the current layout; otherwise getView returns null and
		// setOnClickListener throws.
		View v = getView(id);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.intentSysDefault(BasicActivity.this, classes, map);
			}
		});
	}

	public interface Click {
		void click();
	}

	/**
	 * 按控件id绑定点击事件
	 * 
	 * @param id
	 * @param click
	 */
	protected void click(final int id, final Click click) {
		View btn = getView(id);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click.click();
			}
		});
	}

	/**
	 * 给控件绑定点击事件
	 * 
	 * @param view
	 * @param click
	 */
	protected void click(final View view, final Click click) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click.click();
			}
		});
	}

	/**
	 * 点击动画
	 * 
	 * @param id
	 * @param ap
	 */
	protected void click(final int id, final AnimParams ap) {
		View v = getView(id);
		AnimUtil.click(v, ap);
	}

	/**
	 * 点击动画
	 * 
	 * @param v
	 * @param ap
	 */
	protected void click(final View v, final AnimParams ap) {
		AnimUtil.click(v, ap);
	}

	/**
	 * No-op hook; override it to handle broadcasts carrying the constructor's action.
	 */
	protected void receiver(Context context, Intent intent) {
	}

	public class BaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose action equals ACTION reach receiver().
			if (intent.getAction().equals(ACTION)) {
				receiver(context, intent);
			}
		}
	}

	private void startReceiver() {
		IntentFilter localIntentFilter = new IntentFilter(ACTION);
		receiver = new BaseReceiver();
		registerReceiver(receiver, localIntentFilter);
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the inner receiver, which refers to this activity,
		// does not outlive it.
		stopReceiver();
		super.onDestroy();
	}
}
