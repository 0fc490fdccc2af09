/*
 * Stores and reads string and boolean settings in one private preferences file, cached in a static
 * field on first use.
 */
package com.emp.merge.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MSharePrefsUtils {
	public static SharedPreferences prefs;

	private static SharedPreferences initSharedPreferences(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = context.getSharedPreferences("zyd_dragon_pref", 0);
		return prefs;
	}

	public static void storePrefs(String key1, String value1, Context context) {
		// Only the first call's context is used; once prefs is set, later contexts are ignored.
		if (prefs == null)
			initSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key1, value1);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static void storePrefs(String key, Boolean value, Context context) {
		if (prefs == null)
			initSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBooleanPrefs(String key, Context context) {
		if (prefs == null)
			initSharedPreferences(context);
		boolean value = prefs.getBoolean(key, false); // 第二个参数是默认值
		return value;
	}

	public static boolean getBooleanPrefsOfFirstUsedApp(String key,
			Context context) {
		if (prefs == null)
			initSharedPreferences(context);
		// Unlike getBooleanPrefs, a missing key reads as true here.
		boolean value = prefs.getBoolean(key, true); // 第二个参数是默认值
		return value;
	}

	public static String getStringPrefs(String key, Context context) {
		if (prefs == null)
			initSharedPreferences(context);
		// Returns null when the key has never been stored.
		return prefs.getString(key, null);
	}
}
