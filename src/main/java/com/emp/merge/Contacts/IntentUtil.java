/*
 * Static helpers that start an activity with string extras and FLAG_ACTIVITY_CLEAR_TOP, differing
 * only in the transition animation applied afterwards. All four route through organizeAndStart,
 * which rebuilds the shared static intent field on every call.
 */
package com.emp.merge.Contacts;

import android.app.Activity;
import android.content.Intent;

import emp.view.Login.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IntentUtil {
	/**
	 * Shared by all calls; it holds whichever intent was built last.
	 */
	private static Intent intent;

	public static void intentSacleRotation(Activity activity, Class<?> classes, Map<String, String> paramMap) {
		intent = new Intent(activity ,classes);
		organizeAndStart(activity,classes,paramMap);
		// overridePendingTransition comes after startActivity so the given animation pair applies
		// to that launch.
		activity.overridePendingTransition(R.anim.anim_sacle_rotation_out, R.anim.anim_sacle_rotation_in);
	}
	
	public static void intentSlide(Activity activity, Class<?> classes, Map<String, String> paramMap) {
		organizeAndStart(activity,classes,paramMap);
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	public static void intentAlphaSacle(Activity activity, Class<?> classes, Map<String, String> paramMap) {
		organizeAndStart(activity,classes,paramMap);
		activity.overridePendingTransition(R.anim.anim_sacle_out, R.anim.anim_alpha);
	}
	
	public static void intentSysDefault(Activity activity, Class<?> classes, Map<String, String> paramMap) {
		organizeAndStart(activity,classes,paramMap);
	}
	
	
	/**
	 * Each map entry becomes a string extra under its own key, and a null map adds none. CLEAR_TOP
	 * is set on every launch.
	 */
	private static void organizeAndStart(Activity activity,Class<?> classes,Map<String,String> paramMap){
		intent = new Intent(activity ,classes);
		if(paramMap != null){
			Set<String> key = paramMap.keySet();
			Iterator<String> it = key.iterator();
			while(it.hasNext()){
				String s = it.next();
				intent.putExtra(s, paramMap.get(s));
			}
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
