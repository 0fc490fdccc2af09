/*
 * Turns an alarm broadcast into a reminder. For the matching action it parses the JSON extra into
 * a TodayViewBean and posts a notification that plays the default sound. It then opens
 * TodayViewRemind with the same raw JSON in its data extra.
 */
package com.emp.merge.todayview;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.emp.util.SystemTool;

import com.emp.merge.todayview.bean.TodayViewBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.alarm.emp.action".equals(intent.getAction())) {
			String data = intent.getStringExtra("intent.extra.alarm_raw");
			Type listRet = new TypeToken<TodayViewBean>(){}.getType();
			TodayViewBean currentTB = SystemTool.gson.fromJson(data, listRet);
			NotificationManager mgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification nt = new Notification();
			// 应用默认声音
			nt.defaults = Notification.DEFAULT_SOUND;
			// The bean's local _id is the notification id, so a later alarm for the same entry
			// replaces this notification instead of adding another.
			mgr.notify(currentTB.get_id(), nt);
			Intent notify = new Intent(context, TodayViewRemind.class);
			notify.putExtra("data", data);
			notify.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(notify);
		}
	}
}
