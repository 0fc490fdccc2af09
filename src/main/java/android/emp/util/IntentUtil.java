/*
 * Starts another activity with string extras copied from a map, always with
 * FLAG_ACTIVITY_CLEAR_TOP, then optionally swaps the window transition. Every public method
 * funnels into organizeAndStart, which builds the intent in a shared static field.
 */
package android.emp.util;

import android.app.Activity;
import android.content.Intent;

import emp.view.Login.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 页面跳转类
 */
public class IntentUtil {

	/**
	 * Overwritten on every call and shared by all methods, so it only holds the latest intent.
	 */
	private static Intent intent;

	/**
	 * 缩放旋转跳转
	 * 
	 * @param activity
	 * @param classes
	 * @param paramMap
	 */
	public static void intentSacleRotation(Activity activity,
			Class<?> classes, Map<String, String> paramMap) {
		intent = new Intent(activity, classes);
		organizeAndStart(activity,classes,paramMap);
		// overridePendingTransition has to follow startActivity to affect that transition, which
		// is why it comes after organizeAndStart.
		activity.overridePendingTransition(R.anim.anim_sacle_rotation_out,
				R.anim.anim_sacle_rotation_in);
	}

	/**
	 * 侧滑动画
	 * 
	 * @param activity
	 * @param classes
	 * @param paramMap
	 */
	public static void intentSlide(Activity activity, Class<?> classes,
			Map<String, String> paramMap) {
		organizeAndStart(activity,classes,paramMap);
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 缩放渐变跳转
	 * 
	 * @param activity
	 * @param classes
	 * @param paramMap
	 */
	public static void intentAlphaSacle(Activity activity, Class<?> classes,
			Map<String, String> paramMap) {
		organizeAndStart(activity,classes,paramMap);
		activity.overridePendingTransition(R.anim.anim_sacle_out,
				R.anim.anim_alpha);
	}

	/**
	 * 手机自带跳转
	 * 
	 * @param activity
	 * @param classes
	 * @param paramMap
	 */
	public static void intentSysDefault(Activity activity, Class<?> classes,
			Map<String, String> paramMap) {
		organizeAndStart(activity,classes,paramMap);
	}

	private static void organizeAndStart(Activity activity, Class<?> classes,
			Map<String, String> paramMap) {
		intent = new Intent(activity, classes);
		// A null map starts the activity with no extras; otherwise each key becomes a string
		// extra.
		if (paramMap != null) {
			Set<String> keys = paramMap.keySet();
			for (Iterator<String> iterator = keys.iterator(); iterator
					.hasNext();) {
				String key = iterator.next();
				intent.putExtra(key, paramMap.get(key));
			}
		}
		// If the target is already in the task, the activities above it are finished rather than a
		// copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
