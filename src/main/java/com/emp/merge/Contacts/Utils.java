/*
 * Stateless static helpers for display metrics, package prefix, network state, device id, date
 * formatting, file name and suffix splitting, readable byte sizes, and whether the cached user is
 * an enterprise user. None of them keeps state between calls.
 */
package com.emp.merge.Contacts;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.emp.merge.activity.message.model.CacheSharePrefUser;
import com.emp.merge.utils.MSharePrefsUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {


	public static final String DEFAULT_FILE_NAME = "Temp";
	public static final String DEFAULT_FILE_SUFFIX = ".temp";

	/**
	 * 获取当前设备的分辨率信息
	 *
	 * @param context
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		// The context is cast to Activity, so passing an application or service context throws
		// ClassCastException.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		return metric;
	}

	/**
	 * 获取当前应用的包名
	 *
	 * @param appContext
	 * @return
	 */
	public static String getAppPackageName(Context appContext) {
		// Keeps the package name up to its last dot, so "a.b.c" gives "a.b". A name with no dot
		// makes substring(0, -1) throw.
		String packgeName = appContext.getPackageName().substring(0,
				appContext.getPackageName().lastIndexOf("."));
		return packgeName;
	}

	/**
	 * * 网络是否可用 *
	 *
	 * @param context
	 * @return true 网络可用 false 网络不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// A missing active network counts the same as one reported unavailable.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取设备的deviceId号
	 *
	 * @return
	 */
	public static String getDeviceId(Context appContext) {
		TelephonyManager tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Date类型转换成string类型
	 *
	 * @param date
	 * @return
	 */
	public static String dateTimeToString(Date date) {
		String dateStr = "";
		// A null date yields an empty string; otherwise the result has millisecond precision.
		if (date != null) {
			SimpleDateFormat sdfDateToStr = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			dateStr = sdfDateToStr.format(date);
		}
		return dateStr;
	}

	/**
	 * Date类型转换成string类型
	 *
	 * @param date
	 * @return
	 */
	public static String dateTimeToString2(Date date) {
		String dateStr = "";
		// A null date yields an empty string; the pattern gives digits only, with an underscore
		// between date and time.
		if (date != null) {
			SimpleDateFormat sdfDateToStr = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			dateStr = sdfDateToStr.format(date);
		}
		return dateStr;
	}

	/**
	 * file类型转换成file_name
	 *
	 * @param fileName
	 * @return
	 */
	public static String getFileName(String fileName) {
		// Drops only the last extension, so "a.b.txt" gives "a.b". Null or empty gives "Temp".
		if (!TextUtils.isEmpty(fileName)) {
			if (fileName.contains(".")) {
				fileName = fileName.substring(0, fileName.lastIndexOf("."));
			}
		} else {
			fileName = DEFAULT_FILE_NAME;
		}
		return fileName;
	}

	/**
	 * 获取文件的后缀名（没有后缀时返回原文件名）
	 *
	 * @param fileName
	 * @return
	 */
	public static String getFileSuffix(String fileName) {
		// Returns the text after the last dot without the dot, so "a.b.txt" gives "txt" and "x."
		// gives "". Without a dot, the whole name is returned. Null or empty gives ".temp", which
		// does include the dot.
		String fileSuffix = "";
		try {
			if (!TextUtils.isEmpty(fileName)) {
				if (fileName.contains(".")) {
					fileSuffix = fileName.substring(
							fileName.lastIndexOf(".") + 1, fileName.length());
					return fileSuffix;
				} else {
					return fileName;
				}
			} else {
				return DEFAULT_FILE_SUFFIX;
			}
		} catch (Exception e) {
			return DEFAULT_FILE_SUFFIX;
		}
	}

	/**
	 * Below 1 MiB the size is shown in whole KB: "###" rounds half-even, so 1536 bytes, 1.5 KB,
	 * becomes "2KB", and 0 bytes gives "0KB". From 1 MiB on, up to two decimals are kept: 1572864
	 * bytes gives "1.5MB".
	 */
	public static String convertByteToMB(long sizeInByte) {
		String result = "0";
		int MByte = 1024 * 1024;
		if (sizeInByte < MByte) {
			float sizeInKB = (float) sizeInByte / 1024f;
			DecimalFormat df = new DecimalFormat("###");
			result = String.valueOf(df.format(sizeInKB));
			result = result + "KB";
		} else {
			float sizeInMB = (float) sizeInByte / (1024f * 1024f);
			DecimalFormat df = new DecimalFormat("###.##");
			result = String.valueOf(df.format(sizeInMB));
			result = result + "MB";
		}

		return result;
	}

	/**
	 * Same rules as the long overload; the value is cast to float before dividing.
	 */
	public static String convertByteToMB(double sizeInByte) {
		String result = "0";
		int MByte = 1024 * 1024;
		if (sizeInByte < MByte) {
			float sizeInKB = (float) sizeInByte / 1024f;
			DecimalFormat df = new DecimalFormat("###");
			result = String.valueOf(df.format(sizeInKB));
			result = result + "KB";
		} else {
			float sizeInMB = (float) sizeInByte / (1024f * 1024f);
			DecimalFormat df = new DecimalFormat("###.##");
			result = String.valueOf(df.format(sizeInMB));
			result = result + "MB";
		}

		return result;
	}

	/**
	 * 判断用户是否是企业用户
	 *
	 * @param context
	 * @return true 是 false 否
	 */

	public static boolean isEnterPriseUser(Context context) {
		// Reads the cached user JSON from preferences and reports true only when
		// isEnterpriseUser() returns 0. An empty preference, any other value, or any exception
		// while parsing gives false.
		try {
			String cacheUser = MSharePrefsUtils.getStringPrefs("share_pref_cache_user", context);
			if (!TextUtils.isEmpty(cacheUser)) {
				CacheSharePrefUser user = new Gson().fromJson(cacheUser, CacheSharePrefUser.class);
				if (user.isEnterpriseUser() == 0) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
