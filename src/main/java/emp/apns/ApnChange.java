/*
 * Switches the device's preferred mobile access point through the telephony carriers provider.
 * changeAPN logs the current preferred entry, scans the carriers table from getAPNList for the
 * first entry named "3gwap", makes it preferred through setPrefered and saves its name in the
 * default shared preferences, then queries the preferred entry again to log the result.
 */
package emp.apns;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ApnChange {
	public static final String tag = ApnChange.class.getSimpleName();
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * Full carriers table, read by getAPNList; changeAPN shadows this with a local holding the
	 * preferred-entry URI.
	 */
	Uri uri = Uri.parse("content://telephony/carriers");
	private Activity activity;

	public ApnChange(Activity activity) {

		this.activity = activity;

	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void storeLastApnName(Context context, String apnName) {
		SharedPreferences sharedPre = getSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("ORIGINAL_APN_FEATHER_NAME", apnName);
		// commit writes synchronously, so the name is stored before changeAPN goes on.
		editor.commit();
	}

	public boolean setPrefered(int id) {
		ContentValues values = new ContentValues();
		values.put("apn_id", id);
		// Stays false only when the update throws SQLException; the returned row count is ignored,
		// so zero updated rows still give true.
		boolean res = false;
		try {
			activity.getContentResolver().update(PREFERRED_APN_URI, values,
					null, null);
			res = true;
		} catch (SQLException e) {
		}
		return res;
	}

	public void changeAPN() {
		// Both queries in this method use this URI, so the before and after logs both read the
		// preferred entry.
		Uri uri = PREFERRED_APN_URI;
		String projection[] = new String[] { "_id", "apn", "type", "proxy",
				"port" };
		Cursor cursor = activity.getContentResolver().query(
				uri, projection, null, null, null);
		String cur_apn = null;
		if (cursor != null && cursor.moveToFirst()) {
			cur_apn = cursor.getString(cursor.getColumnIndex("apn"));
		}
		List<APN> APN_LIST = getAPNList();
		Log.i(tag, "当前接入点 = " + cur_apn);
		for (APN apn : APN_LIST) {
			if ("3gwap".equals(apn.apn)) {
				boolean b = setPrefered(apn.id);
				Log.i(tag, "修改 = " + apn.apn);
				Log.i(tag, "修改接入点状态 = " + b);
				storeLastApnName(activity.getApplicationContext(),
						apn.apn);
				// Only the first matching entry is applied; if none matches, nothing is changed or
				// stored.
				break;
			}
		}
		cursor = activity.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			cur_apn = cursor.getString(cursor.getColumnIndex("apn"));
		}
		Log.i(tag, "修改后接入点名称 = " + cur_apn);
	}

	public void closeAPN() {
	}

	private List<APN> getAPNList() {
		List<APN> list = new ArrayList<APN>();
		String[] returnColumns = new String[] { "_id,apn,type,current" };
		Cursor cr = activity.getContentResolver().query(uri,
				returnColumns, null, null, null);
		// A null cursor yields an empty list, so changeAPN then applies nothing.
		while (cr != null && cr.moveToNext()) {
			APN apn = new APN();
			apn.id = cr.getInt(cr.getColumnIndex("_id"));
			apn.apn = cr.getString(cr.getColumnIndex("apn"));
			apn.type = cr.getString(cr.getColumnIndex("type"));
			list.add(apn);
		}
		if (cr != null)
			cr.close();
		return list;
	}

	public static class APN {
		int id;
		String apn;
		String type;
	}

}
