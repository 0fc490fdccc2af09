/*
 * Static update state whose isAutoUpdate() reports whether the fetched newVersionNumber is
 * numerically newer than nowVersionNumber, comparing the version strings part by part.
 */
package android.emp.bean;


import android.emp.connection.ServerHost;
import android.os.Environment;

import java.util.Map;

public class AutoUpdate {
	public static int level = 0;
	public static boolean IS_AUTO_UPDATE = true;
	public static String nowVersionNumber = "V5.2.5";
	public static String newVersionNumber;
	public static Map<String, String> map;
	public static String versionFileUrl = ServerHost.of("http://203.0.113.10/WebRoot/sjkhdxz/khdxz_a.jsp?phone_id=1024");
	public static String path = Environment.getExternalStorageDirectory() + "/";
	public static String httpUrl;
	public static String fileName;
	public static int fileSize;

	public static boolean isAutoUpdate() {
		return newVersionNumber != null && !"".equals(newVersionNumber) && !nowVersionNumber.equals(newVersionNumber)
				&& compareVersion(nowVersionNumber, newVersionNumber) < 0;
	}

	private static int compareVersion(String a, String b) {
		// Leading non-digits such as the V are dropped and the rest is split on non-digit runs, so
		// V5.2.5 gives [5, 2, 5].
		String[] x = a.replaceAll("^\\D+", "").split("\\D+");
		String[] y = b.replaceAll("^\\D+", "").split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].replaceFirst("^0+(?=.)", "") : "0";
			String q = i < y.length ? y[i].replaceFirst("^0+(?=.)", "") : "0";
			// Zeros are stripped, keeping one, and missing parts count as 0, so a longer digit
			// string is larger without parsing: 2 vs 10 returns 1 - 2 = -1, making V5.2.5 older
			// than V5.10.0.
			if (p.length() != q.length()) {
				return p.length() - q.length();
			}
			int c = p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
