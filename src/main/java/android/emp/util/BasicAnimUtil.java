/*
 * Runs a ScaleAnimation on a view, taking fill-after, start offset, duration and an optional
 * absolute start time from an AnimParams, and forwards the animation's start, repeat and end
 * events to that same AnimParams.
 */
package android.emp.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 基础动画: 按 AnimParams 的参数播放动画, 并把动画的开始/重复/结束回调给它
 */
public class BasicAnimUtil {

	public static void animScale(View v, float fromX, float toX, float fromY, float toY, float pivotX, float pivotY,
			final AnimParams ap) {
		ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
		anim.setFillAfter(ap.fillAfter);
		anim.setStartOffset(ap.startOffset);
		anim.setDuration(ap.durationMillis);
		// Only a positive start time is applied; zero or less leaves the animation's default
		// start.
		if (ap.startTimeMillis > 0) {
			anim.setStartTime(ap.startTimeMillis);
		}
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				ap.onAnimationStart();
			}

			public void onAnimationRepeat(Animation animation) {
				ap.onAnimationRepeat();
			}

			public void onAnimationEnd(Animation animation) {
				ap.onAnimationEnd();
			}
		});
		v.startAnimation(anim);
	}
}
