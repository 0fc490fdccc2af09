/*
 * Removes one posted notification by its id through the system NotificationManager; an id with
 * nothing posted is ignored.
 */
package com.cn.minelin.jd.view.ui;

import android.app.NotificationManager;
import android.content.Context;

public class CancelNotification {

	public static void cancelNotification(Context ctx, int id) {
		// 取得一个 NotificationManager 对象
		NotificationManager nManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 取消这个特定的通知--由id标示
		nManager.cancel(id);
	}

}
