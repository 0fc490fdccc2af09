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
				&& nowVersionNumber.compareTo(newVersionNumber) < 0;
	}
}
