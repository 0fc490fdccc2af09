/*
 * Base activity that hides the title bar and gives subclasses shorthand for finding views, showing
 * toasts, wiring click handlers and starting other activities through IntentUtil. onCreate also
 * stores the input-method service in the static SYS_IMM, so it can be reached once any subclass
 * has been created. quit implements a press-twice guard: the first call shows a toast and sets
 * isQuit for three seconds, and during that window a subclass can check isQuit before closing.
 */
package com.emp.merge.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity
{
	public static InputMethodManager SYS_IMM;
	public static String CACHE_ROOT;
	public static String CACHE_DIR;
	/**
	 * Action that BaseReceiver accepts; while it is null no broadcast matches, because
	 * equals(null) is false.
	 */
	private String ACTION = null;
	protected boolean isQuit = false;// 是否退出程序

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, so subclasses set their layout only after calling
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SYS_IMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	public class BaseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Broadcasts with any other action are ignored, so receiver only sees intents for
			// ACTION.
			if (action.equals(ACTION)) receiver(context, intent);
		}
	}

	private void init(String action)
	{
		ACTION = action;
	}

	// 子类重写进行数据处理
	protected void receiver(Context context, Intent intent)
	{
	};

	protected View getView(int id)
	{
		return findViewById(id);
	}

	protected void showShort(String smgs)
	{
		Toast.makeText(this, smgs, Toast.LENGTH_SHORT).show();
	}

	protected void showShort(int smgs)
	{
		Toast.makeText(this, smgs, Toast.LENGTH_SHORT).show();
	}

	protected void showLong(String smgs)
	{
		Toast.makeText(this, smgs, Toast.LENGTH_LONG).show();
	}

	protected void showLong(int smgs)
	{
		Toast.makeText(this, smgs, Toast.LENGTH_LONG).show();
	}

	protected void intent(final Class<?> classes)
	{
		intent(classes, null);
	}

	/**
	 * map may be null, which the one-argument overload passes when there are no extras.
	 */
	protected void intent(final Class<?> classes, final Map<String, String> map)
	{
		IntentUtil.intentSysDefault(this, classes, map);
	}

	protected void intent(final int id, final Class<?> classes)
	{
		intent(id, classes, null);
	}

	protected void intent(final int id, final Class<?> classes, final Map<String, String> map)
	{
		// This overload does not navigate right away; it binds the navigation to later clicks on
		// the view with this id, and an id not in the layout gives a null view here.
		View v = getView(id);
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IntentUtil.intentSysDefault(BaseActivity.this, classes, map);
			}
		});
	}

	/**
	 * Lets subclasses pass a Click instead of writing a full OnClickListener; the clicked view is
	 * not handed on.
	 */
	protected void click(int id, final Click click)
	{
		View view = getView(id);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				click.click();
			}
		});
	}
	
	protected void click(View v, final Click click)
	{
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				click.click();
			}
		});
	}

	public interface Click
	{
		void click();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public static boolean isStorageState()
	{
		// Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 退出程序
	 */
	protected void quit()
	{
		if (!isQuit)// 退出程序确认按钮，如果isQuit为false，则修改为true
		{
			showShort("再按一次退出应用");
			isQuit = true;
			// The reset runs on the Timer's background thread after 3000 ms. A second call inside
			// that window does nothing, because isQuit is still true.
			Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					isQuit = false;
				}
			}, 3000);
		}
	}
}
