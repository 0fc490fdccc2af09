/*
 * Handles one custom notice broadcast by making sure a notice entry exists in the stored sidebar
 * title list, then posting a status-bar notification that opens MainActivity. The broadcast must
 * carry a serialized NoticeRequestBean extra, whose content becomes the notification text, or a
 * default line when missing or empty. The context from onReceive is kept in a field that the
 * helpers and getContentResolver read, so they work only after a broadcast has arrived.
 */
package android.emp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.emp.merge.activity.subtitle.PrivateMsgHomeActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.utils.MSharePrefsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbebex.mobilebean.NoticeRequestBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.List;

public class NoticeReceiver extends BroadcastReceiver {
	public final static String tag = NoticeReceiver.class.getSimpleName();
	private static final String ACTION_NOTICE_RECEIVED = "com.jd.notice_received.action";
	private static final String EXTRA_NOTICE_MODEL = "NoticeRequestBean";
	/**
	 * Fixed notification id, so each new notice replaces the previous one in the status bar.
	 */
	private static final int ID_NOTIFICATION = 2;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		if (intent != null) {

			// 获得本次Intent命令
			String action = intent.getAction();
			NoticeRequestBean nBean = null;

			// 如果是"收到新的通知"命令，则显示一个通知
			if (ACTION_NOTICE_RECEIVED.equals(action)) {
				Log.e(tag, "收到新的通知");
				// Broadcasts without the extra are ignored entirely, including the sidebar update.
				if (intent != null && intent.hasExtra(EXTRA_NOTICE_MODEL)) {
					// 检测是否要添加通知到侧边栏显示
					checkIsExistNoticeSubTitle();
					// Runs after the sidebar update, so the entry is added even if reading the
					// bean fails here.
					try {
						nBean = (NoticeRequestBean) intent
								.getSerializableExtra(EXTRA_NOTICE_MODEL);

						if (nBean != null
								&& !TextUtils.isEmpty(nBean.getC_content())) {
							// 显示通知的长内容
							showNotificationBar(nBean.getC_content(), intent);
						} else
							showNotificationBar("", intent);// 如果传过来信息的对象为空的，则显示默认内容

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 显示通知栏信息
	 * 
	 * @param conetnt
	 * @param mintent
	 */
	private void showNotificationBar(String conetnt, Intent mintent) {
		try {

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = R.drawable.logo;
			CharSequence tickerText = "通知"; // 状态栏的提示文本信息
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			// 添加切换显示的类

			Class<?>[] tabClassArray = new Class<?>[] {
					PrivateMsgHomeActivity.class, Tab1Activity.class,
					Tab2Activity.class };
			// Writes MainActivity's static tab class array as a side effect, whether or not the
			// notification is tapped.
			MainActivity.ConValue.mTabClassArray = tabClassArray;

			// 需要跳转的目标类
			Intent toMainActivityIntent = new Intent(context,
					MainActivity.class);
			// 标记由通知跳转过来的
			toMainActivityIntent.putExtra("notification_tag", true);

			// The notification_tag extra marks a launch from this notification; request code 0 is
			// used for every notice.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					toMainActivityIntent, 67108864);

			if (TextUtils.isEmpty(conetnt)) {
				notification.setLatestEventInfo(context, "超信宝",
						"您刚收到一条新的通知,查看详细", pendingIntent);
			} else {
				notification.setLatestEventInfo(context, "超信宝", conetnt,
						pendingIntent);
			}
			notification.defaults |= Notification.DEFAULT_LIGHTS;

			// Assigns rather than ORs, so auto-cancel is the only flag and tapping removes the
			// notification.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(ID_NOTIFICATION, notification);

		} catch (Exception e) {

			Log.e(tag, "Error happend in " + tag, e);

		}
	}

	/**
	 * 将通知添加到侧边栏显示
	 */
	private void checkIsExistNoticeSubTitle() {
		try {
			String jsonString = MSharePrefsUtils.getStringPrefs(
					"prefs_sub_title_selected", context);
			// With no stored list nothing is added, so the entry appears only when a list already
			// exists.
			if (!TextUtils.isEmpty(jsonString)) {
				Type listType = new TypeToken<List<String>>() {
				}.getType();
				Gson gson = new Gson();
				List<String> listJsonStrings = gson.fromJson(jsonString,
						listType);
				boolean hasExist = false;
				// Example: a stored list of "A" and "B" lacks the entry, so it is appended and the
				// three-item JSON is written back; a list already holding it is left unchanged.
				for (int i = 0; i < listJsonStrings.size(); i++) {
					if (listJsonStrings.get(i).equals("通知")) {
						hasExist = true;
						break;
					}
				}
				if (!hasExist) {
					listJsonStrings.add("通知");
					MSharePrefsUtils.storePrefs(
							"prefs_sub_title_selected",
							gson.toJson(listJsonStrings), context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取内容解析器
	 * 
	 * @return ContentResolver
	 */
	public ContentResolver getContentResolver() {
		// Throws NullPointerException until onReceive has stored a context.
		return context.getContentResolver();
	}

}
