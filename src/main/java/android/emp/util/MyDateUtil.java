/*
 * Reads the current time, either as local date-time text to the second or as epoch milliseconds.
 */
package android.emp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前时间的几种表示
 */
public class MyDateUtil {

	/**
	 * 当前时间，精确到秒：yyyy-MM-dd HH:mm:ss
	 */
	public static String getYear_Second1() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 当前时间的毫秒数
	 */
	public static long getLongDate() {
		return System.currentTimeMillis();
	}
}
