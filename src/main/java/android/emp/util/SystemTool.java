/*
 * Extends the shared SystemTool so its static helpers stay reachable here, and adds a static
 * TelephonyManager set by getSystemInfo; tm stays null until getSystemInfo runs.
 */
package android.emp.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 系统工具：屏幕信息、网络状态、窗口集合、Gson 等沿用
 * com.cn.minelin.jd.view.util.SystemTool，这里再保存电话服务。
 */
public class SystemTool extends com.cn.minelin.jd.view.util.SystemTool {

	/** 电话服务（取设备号用），在 getSystemInfo 中初始化 */
	public static TelephonyManager tm;

	/**
	 * 读取当前设备的屏幕分辨率和电话服务
	 */
	public static void getSystemInfo(Activity a) {
		initSysInfo(a);
		tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
