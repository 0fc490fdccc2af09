/*
 * Holds app-wide static state and small helpers for screen scaling, network checks, starting the
 * home screen or package installer, opening the keyboard, finishing activities and printing stack
 * traces. initSysInfo stores the device screen size, and autoWidthSize and autoHeightSize later
 * scale against the 480 by 800 base, so it must run first. exit and exit2 finish whatever
 * activities were put into activitySet and activitySet2. getData reads from SYSTEM_FILE_INFO, so
 * these helpers only work once those fields are filled.
 */
package com.cn.minelin.jd.view.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SystemTool {
	public static String RESTART_INTENT_KEY = "restart";// 重新登陆key
	/**
	 * isRestart compares the restart extra against this value.
	 */
	public static int CRASHED_CODE = 1;// 程序崩溃标识

	public static SharedPreferences sp;// 固定配置信息
	public static String VERSION = "1.0.0.1";// 软件当前版本号
	public static String DEVICE_IMEI_ID;// 电话设备的IMEI唯一识别码
	public static double SYS_SCREEN_BASE_WIDTH = 480;// 基准分辨率
	public static double SYS_SCREEN_BASE_HEIGHT = 800;// 基准分辨率
	public static int SYS_SCREEN_NOW_WIDTH;// 当前设备的分辨率信息-宽
	public static int SYS_SCREEN_NOW_HEIGHT;// 当前设备的分辨率信息-高

	/**
	 * exit finishes every activity in this set; activitySet2 is handled the same way by exit2.
	 */
	public static Set<Activity> activitySet = new HashSet<Activity>();// 活动窗口集合--用于程序关闭控制
	public static Set<Activity> activitySet2 = new HashSet<Activity>();// 活动窗口集合2--用于系统影藏部分集合控制
	/**
	 * Read by getData, which casts each value to String.
	 */
	public static Map<String, ?> SYSTEM_FILE_INFO;// 系统信息
	public static String SYSTEM_USERINFO_FILE_NAME = "marketing_sys_file";// 系统信息数据缓存文件名
	public static Gson gson = new Gson();
	public static List<String> REGEXS;
	/**
	 * When null, printError(Exception) prints every stack frame instead of only frames whose class
	 * name contains this text.
	 */
	private static String APP_PACKAGE;// 本程序包路径

	// 读取当前设备的屏幕分辨率
	public static void initSysInfo(Activity a) {
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SYS_SCREEN_NOW_WIDTH = dm.widthPixels;
		SYS_SCREEN_NOW_HEIGHT = dm.heightPixels;
	}

	public static int autoWidthSize(double now) {
		// Until initSysInfo has run, the current width is 0 and this returns 0.
		return (int) calculate(now, SYS_SCREEN_BASE_WIDTH, SYS_SCREEN_NOW_WIDTH);
	}

	public static int autoHeightSize(double now) {
		return (int) calculate(now, SYS_SCREEN_BASE_HEIGHT,
				SYS_SCREEN_NOW_HEIGHT);
	}

	// 按基准分辨率与当前分辨率的比例换算尺寸
	private static double calculate(double now, double base, double target) {
		// Scales by the ratio to the base size: 100 on a 480 base with a 720-pixel screen gives
		// 100 / 480 * 720 = 150, rounded to the nearest whole number.
		double cardinal = now / base;
		return Math.round(cardinal * target);
	}

	/**
	 * 检测当前网络是否可用
	 */
	public static boolean getNetWorkState(Context c) {

		ConnectivityManager connectivity = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info is null, which counts as unavailable.
		NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
		if (networkinfo == null) {
			return false;
		}
		if (!networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}

	/**
	 * 调用 android 的home将当前程序切到后台
	 */
	public static void sysHome(Activity a) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		a.startActivity(intent);
	}

	/**
	 * 将int类型转换为 byte[]类型
	 */
	public static byte[] int2Byte(int n) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Big-endian order with the highest byte first, so 0x01020304 becomes {1, 2, 3, 4}.
			b[i] = (byte) (n >> (24 - i * 8));
		}
		return b;
	}

	/**
	 * 将byte[]类型还原为 int类型
	 */
	public static int byte2Int(byte[] b) {
		int intValue = 0;
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending; the shifts assume at
			// most four bytes, as int2Byte produces.
			intValue += (b[i] & 0xFF) << (8 * (3 - i));
		}
		return intValue;
	}

	public static String getData(String key) {
		String data = null;
		try {
			// Only a map with more than one entry is read; an empty or one-entry map returns null,
			// as does a missing key.
			if (SYSTEM_FILE_INFO != null && SYSTEM_FILE_INFO.size() > 1) {
				// A value that is not a String fails the cast, is printed by printError and leaves
				// the result null.
				data = (String) SYSTEM_FILE_INFO.get(key);
			}
		} catch (Exception e) {
			printError(e);
		}
		return data;
	}

	/**
	 * 安装一个软件【android_apk】
	 */
	public static void install(Activity a, String tag_apk_uri_str) {
		File file = new File(tag_apk_uri_str);
		System.out.println("下载后路径  = " + tag_apk_uri_str);
		// When the file is missing, a short toast is shown instead of starting the installer.
		if (file.exists()) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			a.startActivity(intent);
		} else {

			Toast.makeText(a, "文件无法被程序找到，安装失败！", 0).show();

		}

	}

	/**
	 * 半秒后打开软键盘
	 */
	public static void openKey(final Activity a){

		Timer timer = new Timer();
		// The 500 ms delay runs on the Timer's own thread, and toggleSoftInput flips the
		// keyboard's state rather than only showing it.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   

			}
		}, 500);
	
	}
	

	/**
	 * 关闭系统中产生的所有窗口
	 */
	public static void exit() {
		try {
			// Any exception while finishing ends the loop silently, so later activities in the set
			// stay open.
			for (Iterator<Activity> iterator = activitySet.iterator(); iterator
					.hasNext();) {
				Activity activity = (Activity) iterator.next();
				if (activity != null)
					activity.finish();
			}

		} catch (Exception e) {
			return;
		}

	}

	/**
	 * 关闭第二集合中的所有窗口
	 */
	public static void exit2() {
		try {
			// Same loop as exit, but over activitySet2.
			for (Iterator<Activity> iterator = activitySet2.iterator(); iterator
					.hasNext();) {
				Activity activity = (Activity) iterator.next();
				if (activity != null)
					activity.finish();
			}

		} catch (Exception e) {
			return;
		}

	}

	public static void isRestart(Activity a) {
		// An intent without the extra reads as 0, so only intents carrying CRASHED_CODE show the
		// long toast.
		int code = a.getIntent().getIntExtra(RESTART_INTENT_KEY, 0);
		if (CRASHED_CODE == code)
			Toast.makeText(a, "程序异常  正在自动重启", 1).show();
	}

	/**
	 * 设置返回结果并关闭当前页面
	 * 
	 * @param a
	 *            要关闭的页面
	 */
	public static void retPage(Activity a) {
		// RESULT_OK is set before finish so that it is the result handed back to the calling
		// activity.
		a.setResult(Activity.RESULT_OK);
		a.finish();
	}

	/**
	 * 关闭当前页面
	 */
	public static void closeActivity(Activity a) {
		a.finish();
	}

	public static void printError(Exception e) {
		StackTraceElement[] s = e.getStackTrace();
		System.out
				.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		System.out.println("程序异常！！！");
		System.out.println(e);
		for (int j = 0; j < s.length; j++) {
			String pack = s[j].getClassName();
			// indexOf matches the package text anywhere in the class name, so any class name
			// containing it passes the filter.
			if (APP_PACKAGE == null || pack.indexOf(APP_PACKAGE) != -1) {
				System.out.println("【" + s[j].getClassName() + "】类中【"
						+ s[j].getMethodName() + "】方法出现异常！行数：【"
						+ s[j].getLineNumber() + "】");
			}
		}
		System.out
				.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}

	/**
	 * Unlike the Exception overload, this prints every frame unfiltered; calls whose argument has
	 * the static type Exception or a subclass bind to the other overload.
	 */
	public static void printError(Throwable e) {
		StackTraceElement[] s = e.getStackTrace();
		System.out
				.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		System.out.println("程序异常！！！");
		System.out.println(e.toString());
		for (int j = 0; j < s.length; j++) {
			System.out.println("【" + s[j].getClassName() + "】类中【"
					+ s[j].getMethodName() + "】方法出现异常！行数：【"
					+ s[j].getLineNumber() + "】");
		}
		System.out
				.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}

}
