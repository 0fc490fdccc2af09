/*
 * Static checks for digit-only strings, two-digit padding and date comparisons.
 */
package android.emp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 输入校验与日期比较
 */
public class Validation {

	/**
	 * 是否全部由数字组成
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 月、日等不足两位时前面补 0
	 */
	public static String dateStyleFilter(int value) {
		// Pads only values below 10: 5 gives "05", while 12 stays "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 按 format 解析两个时间，date1 早于 date2 时返回 true
	 */
	public static boolean datebefore(String date1, String date2, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.parse(date1).before(sdf.parse(date2));
		} catch (Exception e) {
			// Any parse failure, including a null argument or an unusable format, yields false
			// rather than an exception.
			return false;
		}
	}

	/**
	 * 时间（yyyy-MM-dd ...）距今天的分段：0 今天，1 一天前，3 三天前，7 一周前，30 一个月前；无法解析时 -1
	 */
	public static int timeDifference(String time) {
		if (time == null || time.length() < 10) {
			return -1;
		}
		Date day;
		try {
			day = new SimpleDateFormat("yyyy-MM-dd").parse(time.substring(0, 10));
		} catch (ParseException e) {
			return -1;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// The extra hour lets a 23-hour gap, as across a daylight-saving change, still count as a
		// full day. For a date two days back, (172800000 + 3600000) / 86400000 gives 2, so the
		// result is 1. A future date gives negative days and so 0.
		long days = (today.getTimeInMillis() - day.getTime() + 3600000L) / 86400000L;
		if (days < 1) {
			return 0;
		} else if (days < 3) {
			return 1;
		} else if (days < 7) {
			return 3;
		} else if (days < 30) {
			return 7;
		}
		return 30;
	}
}
