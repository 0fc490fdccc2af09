/*
 * Reads and writes string and boolean values in the app's default SharedPreferences. That object
 * is cached in a static field on first use, so only the first call's Context matters.
 */
package emp.view.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MSharePrefUtil {

	public static SharedPreferences prefs;

	private static SharedPreferences initSharedPreferences(Context con) {

		prefs = PreferenceManager.getDefaultSharedPreferences(con);
		return prefs;
	}

	public static String getStringPrefs(String key, Context con) {
		if (prefs == null) {
			initSharedPreferences(con);
		}
		// A missing key gives null here and false in getBooleanPrefs.
		return prefs.getString(key, null);
	}

	public static void storePrefs(String key, String value, Context con) {
		if (prefs == null) {
			initSharedPreferences(con);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit() writes synchronously, and its success flag is discarded.
		editor.commit();
	}

	public static boolean getBooleanPrefs(String key, Context con) {
		if (prefs == null) {
			initSharedPreferences(con);
		}
		return prefs.getBoolean(key, false);
	}

	public static void storePrefs(String key, Boolean value, Context con) {
		if (prefs == null) {
			initSharedPreferences(con);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

}
