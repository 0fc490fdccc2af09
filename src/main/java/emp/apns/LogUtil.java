package emp.apns;

public class LogUtil {
	/**
	 * Means of utility for logger.
	 * 
	 */
	public static String makeLogTag(Class<?> cls) {
		// Example: NotificationReceiver gives "Androidpn_NotificationReceiver".
		return "Androidpn_" + cls.getSimpleName();
	}

}
