/*
 * Sets up push: the constructor writes the server host and port into the preferences file that
 * XmppManager reads, setNotificationIcon stores an icon ID there, and startService launches
 * NotificationService.
 */
package emp.apns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import android.emp.connection.ServerHost;

/**
 * 推送服务的设置与启动: 记下推送服务器地址和通知图标, 启动NotificationService
 */
public final class ServiceManager {

	/**
	 * XmppManager opens the same file name, so both classes see the same keys; renaming it here
	 * alone would split them.
	 */
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";

	public static final String XMPP_HOST = "XMPP_HOST";

	public static final String XMPP_PORT = "XMPP_PORT";

	public static final String XMPP_USERNAME = "XMPP_USERNAME";

	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

	public static final String ACTION_SHOW_NOTIFICATION = "emp.apns.SHOW_NOTIFICATION";

	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

	private Context context;

	private SharedPreferences sharedPrefs;

	public ServiceManager(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Host and port are rewritten on every construction, so they replace whatever values were
		// stored before.
		editor.putString(XMPP_HOST, ServerHost.of("203.0.113.10"));
		editor.putInt(XMPP_PORT, 5222);
		editor.commit();
	}

	public void setNotificationIcon(int iconId) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(NOTIFICATION_ICON, iconId);
		editor.commit();
	}

	public void startService() {
		context.startService(new Intent(context, NotificationService.class));
	}
}
