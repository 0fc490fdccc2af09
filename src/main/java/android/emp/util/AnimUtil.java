/*
 * Runs a shrink animation on a view through BasicAnimUtil.animScale, pivoting on the view's
 * centre, and uses AnimParams end callbacks to remove the view or open another activity.
 */
package android.emp.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * 动画类
 */
public class AnimUtil {

	/**
	 * 删除视图
	 * 
	 * @param fll
	 * @param v
	 */
	public static void removeView(final LinearLayout fll, final View v) {
		// Goes from scale 1 to 0 on both axes over 400 ms with fillAfter set; the view leaves its
		// parent only in onAnimationEnd.
		BasicAnimUtil.animScale(v, 1f, 0F, 1f, 0F, v.getWidth() / 2,
				v.getHeight() / 2, new AnimParams(true, 0, 400, 0) {
					public void onAnimationEnd() {
						fll.removeView(v);
					}
				});
	}

	public static void click(final Activity activity, final Class<?> classes,
			final View v, final Map<String, String> map) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shrinks to 0.9 for 100 ms, then opens the target with the alpha-scale
				// transition; the pivot is read at click time, after layout.
				BasicAnimUtil.animScale(v, 1f, 0.9f, 1f, 0.9f, v.getWidth() / 2,
						v.getHeight() / 2, new AnimParams(false, 0, 100,
								0) {
							public void onAnimationEnd() {
								IntentUtil.intentAlphaSacle(activity, classes,
										map);
							}
						});

			}
		});
	}

	public static void click(final View v, final AnimParams ap) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BasicAnimUtil.animScale(v, 1f, 0.9f, 1f, 0.9f, v.getWidth() / 2,
						v.getHeight() / 2, ap);
			}
		});
	}
	
	/**
	 * Same shrink played at once instead of on click.
	 */
	public static void click2(final View v, final AnimParams ap) {
			BasicAnimUtil.animScale(v, 1f, 0.9f, 1f, 0.9f, v.getWidth() / 2,
					v.getHeight() / 2, ap);
	}

}
