/*
 * Guide pages held in a ViewFlipper: a tap or a leftward fling shows the next page and a rightward
 * fling the previous one, while guide_start stores true under "isFirstLogin" in the default
 * preferences before opening MainActivity.
 */
package emp.view.Login.scroll;

import android.app.Activity;
import android.emp.util.IntentUtil;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;

/**
 * 首次运行的功能引导页：左右滑动（或点击）翻页，最后一页进入主界面，
 * 并记下已运行过（默认配置 "isFirstLogin"）
 */
public class SwitchViewDemoActivity extends Activity {
	private ViewFlipper flipper;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.switch_view_demo);
		flipper = (ViewFlipper) findViewById(R.id.guide_flipper);
		flipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative x velocity is a leftward swipe; zero or positive goes back, but never
				// past the first page.
				if (velocityX < 0) {
					next();
				} else if (flipper.getDisplayedChild() > 0) {
					flipper.showPrevious();
				}
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the detector before the child views get it, so a fling is caught
		// even when it starts on a clickable child.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void next() {
		// Stops at the last page, because showNext on a ViewFlipper would wrap to the first.
		if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
			flipper.showNext();
		}
	}

	private void start() {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isFirstLogin", true).commit();
		IntentUtil.intentSysDefault(this, MainActivity.class, null);
		finish();
	}
}
