/*
 * Turns push broadcasts into status-bar notifications. onReceive handles only the
 * SHOW_NOTIFICATION action: it URL-decodes the message as GBK and, if the "setting" preferences
 * hold "true" under "jieshou", passes it to showNotification, which trims it, applies the
 * vibration setting and posts it under a fixed id, opening FreeEXWishActivity when tapped.
 */
package emp.apns;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import emp.view.Login.R;
import emp.view.freeExSms.FreeEXWishActivity;

import java.net.URLDecoder;

public final class NotificationReceiver extends BroadcastReceiver {
	public static final String tag = NotificationReceiver.class.getSimpleName();

	public static final String MSG_VIDEODESC_SEPFLAG = "msg|videoDes";
	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationReceiver.class);
	/**
	 * Created on first use and held statically, so every instance of this receiver shares it.
	 */
	public static NotificationManager mNotificationManager = null;
	private Handler handler0;

	public NotificationReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Set before the action check, so every broadcast received updates this static context.
		Apn.mContext = context;
		String action = intent.getAction();
		Log.i(LOGTAG, "Action= " + action);
		if ("emp.apns.SHOW_NOTIFICATION".equals(action)) {

			String notificationMessage = intent
					.getStringExtra("NOTIFICATION_MESSAGE");
			try {
				// An empty message is dropped without decoding; a decoding failure is logged and
				// nothing is shown.
				if (!TextUtils.isEmpty(notificationMessage)) {
					notificationMessage = URLDecoder.decode(
							notificationMessage, "gbk");
					SharedPreferences spf = context.getSharedPreferences(
							"setting", Context.MODE_PRIVATE);
					String jieshou = spf.getString(
							"jieshou", "");
					// Any value other than the exact string "true", including a missing key,
					// suppresses the notification.
					if("true".equals(jieshou)){
						showNotification(context, notificationMessage);
					}
				}

			} catch (Exception e) {
				Log.e(LOGTAG, "Error when decode notification message.", e);
			}
		}
	
	}

	private void showNotification(Context context, String notificationMessage) {

		Log.e(tag, "notificationMessage== " + notificationMessage);
		// Messages of two characters or fewer are dropped; longer ones lose their first two
		// characters, e.g. "01hello" shows as "hello".
		if (!TextUtils.isEmpty(notificationMessage)
				&& notificationMessage.length() > 2) {

			notificationMessage = notificationMessage.substring(2);

			String ns = Context.NOTIFICATION_SERVICE;
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) context
						.getSystemService(ns);
			}

			int icon = R.drawable.logo;
			String tickerText = "新推送";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);

			Intent notifIntent = new Intent();

			notifIntent.setClass(context, FreeEXWishActivity.class);
			notifIntent.putExtra("when", when);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notifIntent,
					PendingIntent.FLAG_IMMUTABLE);
			String contentTitle = "新消息";
			notification.setLatestEventInfo(context, contentTitle, ""
					+ notificationMessage, contentIntent);
			SharedPreferences spf = context.getSharedPreferences(
					"setting", Context.MODE_PRIVATE);
			String ischeck = spf.getString("zhendong", "");
			// Vibration depends on the "zhendong" setting, while the sound and lights below are
			// always added.
			if ("true".equals(ischeck)) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			spf.getString("shengyin", "");
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_LIGHTS;

			/** 点击通知后自动取消 */
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// The fixed id 1 makes each new notification replace the one already shown; the flags
			// assignment above replaces any earlier flags with auto-cancel alone.
			mNotificationManager.notify(1, notification);
		}

	}
}
