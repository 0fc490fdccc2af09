/*
 * Screens incoming SMS in the background. onCreate registers one receiver for the system SMS
 * broadcast and one for this app's firewall-count broadcast, and onDestroy removes both; each
 * start command reloads the private-contact numbers. A message from such a number goes to the
 * private message store; otherwise, when the firewall rules match, it is written to the
 * intercepted-SMS table and ACTION_FIREWALL is broadcast. Both cases abort the SMS broadcast.
 */
package com.emp.merge.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.merge.model.PrivateMsgModel;
import com.emp.merge.model.PrivateMsgThreadModel;

import emp.view.firewall.database.FireWallProvider;
import emp.view.util.RexseeSMS;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通信服务：接收新短信，私信联系人的短信转入私信库，
 * 按防火墙规则（"firewall" 配置与 hold_up_rules）拦截的短信存入 hold_up_sms；
 * 并接收拦截短信数目变化的广播，更新未读拦截短信标记
 */
public class CService extends Service {
	public static final String tag = CService.class.getSimpleName();

	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/** 拦截短信数目变化，extra "m_count"：1 有未读拦截短信，0 没有 */
	public static final String ACTION_FIREWALL = "emp.view.login.filewall.receiver";

	/**
	 * Numbers with +86 removed; empty until the first onStartCommand, then replaced as a whole by
	 * each reload.
	 */
	private Set<String> privateNumbers = new HashSet<String>();
	private BroadcastReceiver smsReceiver;
	private BroadcastReceiver firewallReceiver;

	/**
	 * 启动服务；私信联系人变化后调用，使服务重新读取私信联系人
	 */
	public static void startCService(Context context) {
		context.startService(new Intent(context, CService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Passes the receiver so onSmsReceived can abort the ordered broadcast.
				onSmsReceived(intent, this);
			}
		};
		IntentFilter smsFilter = new IntentFilter(ACTION_SMS_RECEIVED);
		// Priority 999, one below SYSTEM_HIGH_PRIORITY, so this receiver gets the SMS ahead of
		// lower-priority receivers and its abort withholds it from them.
		smsFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		registerReceiver(smsReceiver, smsFilter);

		firewallReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				RexseeSMS.unreadDangerSmsCount = intent.getIntExtra("m_count", 0);
				MainActivity.setDanagerUnreadSmsCount();
			}
		};
		registerReceiver(firewallReceiver, new IntentFilter(ACTION_FIREWALL));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reloading on every start is what lets startCService refresh the list after contacts
		// change.
		loadPrivateNumbers();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(smsReceiver);
		unregisterReceiver(firewallReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void loadPrivateNumbers() {
		Set<String> numbers = new HashSet<String>();
		List<PrivateMsgContactModel> list = MyApplication.getInstance().getPrivateMsgContactDBService()
				.queryAllDatas(null);
		if (list != null) {
			for (PrivateMsgContactModel model : list) {
				// Stored in the same form as incoming addresses, so "+8613800000000" and
				// "13800000000" match.
				numbers.add(stripPrefix(model.getNumber()));
			}
		}
		privateNumbers = numbers;
	}

	private void onSmsReceived(Intent intent, BroadcastReceiver receiver) {
		try {
			Bundle bundle = intent.getExtras();
			Object[] pdus = bundle == null ? null : (Object[]) bundle.get("pdus");
			if (pdus == null || pdus.length == 0) {
				return;
			}
			String address = null;
			StringBuilder body = new StringBuilder();
			// A long SMS arrives as several PDUs: the bodies are joined in order, and the address
			// kept is the last part's.
			for (Object pdu : pdus) {
				SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu);
				address = msg.getOriginatingAddress();
				body.append(msg.getMessageBody());
			}
			String num = stripPrefix(address);
			String content = body.toString();
			long date = System.currentTimeMillis();
			// The private-contact check comes first, so those messages never reach the firewall
			// rules.
			if (privateNumbers.contains(num)) {
				savePrivateMsg(num, content, date);
				receiver.abortBroadcast();
			} else if (isHoldUp(num, content)) {
				ContentValues values = new ContentValues();
				values.put("phone_num", num);
				values.put("date", date);
				values.put("content", content);
				values.put("is_read", 0);
				values.put("is_delete", 0);
				values.put("is_report", 0);
				getContentResolver().insert(FireWallProvider.CONTENT_URI1, values);
				receiver.abortBroadcast();
				Intent firewallIntent = new Intent(ACTION_FIREWALL);
				// m_count 1 flags unread intercepted SMS; this service's own firewallReceiver also
				// receives it and updates MainActivity's count.
				firewallIntent.putExtra("m_count", 1);
				sendBroadcast(firewallIntent);
			}
		} catch (Exception e) {
			Log.e(tag, "Error when handling a new sms", e);
		}
	}

	/**
	 * 是否按当前防火墙规则拦截。hold_up_rule：1白名单 2通讯录 3关键字 4时段 5黑名单，"3,5"智能拦截
	 */
	private boolean isHoldUp(String num, String content) {
		SharedPreferences sp = getSharedPreferences("firewall", Context.MODE_PRIVATE);
		// Nothing is intercepted unless the firewall switch holds exactly "1".
		if (!"1".equals(sp.getString("firewallFlag", ""))) {
			return false;
		}
		// Rules are tried in the stored order and the first match wins: with "3,5", a keyword hit
		// returns true without the blacklist query. An empty setting splits into one empty token
		// and matches nothing.
		for (String rule : sp.getString("hold_up_rule", "").split(",")) {
			rule = rule.trim();
			// Rules 1 and 2 intercept when the number is missing from the whitelist or the
			// contacts; rules 3, 4 and 5 intercept on a present keyword, time window or blacklist
			// entry.
			if ("1".equals(rule) && !inList("1", num)) {
				return true;
			}
			if ("2".equals(rule) && !isContact(num)) {
				return true;
			}
			if ("3".equals(rule) && hasKeyWord(content)) {
				return true;
			}
			if ("4".equals(rule) && inHoldUpTime()) {
				return true;
			}
			if ("5".equals(rule) && inList("5", num)) {
				return true;
			}
		}
		return false;
	}

	private boolean inList(String rule, String num) {
		// The number must equal judge_condition exactly; local and cloud rows both count, since
		// is_cloud is not filtered.
		Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI2, null,
				" hold_up_rule = " + rule + " and is_delete = 0 and judge_condition = ?", new String[] { num }, null);
		return countAndClose(c) > 0;
	}

	private boolean hasKeyWord(String content) {
		Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI2, new String[] { "judge_condition" },
				" hold_up_rule = 3 and is_delete = 0", null, null);
		boolean found = false;
		if (c != null) {
			while (!found && c.moveToNext()) {
				String word = c.getString(0);
				// Empty keywords are skipped because contains("") would match every message;
				// matching is a case-sensitive substring test that stops at the first hit.
				found = word != null && word.length() > 0 && content.contains(word);
			}
			c.close();
		}
		return found;
	}

	/** 当前时间是否在设置的拦截时段（"HH:mm,HH:mm"，可跨零点）内 */
	private boolean inHoldUpTime() {
		Cursor c = getContentResolver().query(FireWallProvider.CONTENT_URI2, new String[] { "judge_condition" },
				" hold_up_rule = 4 and is_delete = 0 and is_cloud = 0", null, null);
		String time = null;
		if (c != null) {
			if (c.moveToLast()) {
				time = c.getString(0);
			}
			c.close();
		}
		if (time == null || time.indexOf(",") <= 0) {
			return false;
		}
		String[] times = time.split(",");
		int begin = minutes(times[0]);
		int end = minutes(times[1]);
		if (begin < 0 || end < 0) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Example "22:00,07:00": begin 1320 and end 420, so the window spans midnight; 23:30
		// (1410) and 06:59 (419) match, while 07:00 (420) does not. Equal ends such as
		// "08:00,08:00" never match.
		if (begin <= end) {
			return current >= begin && current < end;
		}
		return current >= begin || current < end;
	}

	private int minutes(String hhmm) {
		// "7:05" gives 425; anything without exactly one colon gives -1, and a non-numeric part
		// throws NumberFormatException, which is caught in onSmsReceived.
		String[] parts = hhmm.trim().split(":");
		if (parts.length != 2) {
			return -1;
		}
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private boolean isContact(String num) {
		// The number is URI-encoded and looked up by phone in the contacts provider; any hit
		// counts as a contact.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num));
		return countAndClose(getContentResolver().query(uri, new String[] { PhoneLookup._ID }, null, null, null)) > 0;
	}

	private int countAndClose(Cursor c) {
		if (c == null) {
			return 0;
		}
		int count = c.getCount();
		c.close();
		return count;
	}

	/** 私信联系人发来的短信存入私信库（会话不存在时新建） */
	private void savePrivateMsg(String num, String content, long date) {
		PrivateMsgModel msg = new PrivateMsgModel();
		msg.setDate(String.valueOf(date));
		msg.setMid("");
		msg.setMsgType(0);
		msg.setNumber(num);
		msg.setRead(0);
		msg.setStatus(0);
		msg.setText(content);
		msg.setType(String.valueOf(1));
		PrivateMsgThreadModel thread = MyApplication.getInstance().getPrivateMsgThreadDBService()
				.queryByNumber(num, null);
		if (thread != null) {
			msg.setThread_id(thread.getThread_id());
			// With a thread already stored, its id is reused and the new message is passed to the
			// thread record.
			MyApplication.getInstance().getPrivateMsgThreadDBService().updateContentStatusByThreadId(msg);
		} else {
			thread = new PrivateMsgThreadModel();
			// A new thread takes the system's thread id for the number, which is created if none
			// exists.
			thread.setThread_id(Telephony.Threads.getOrCreateThreadId(this, num));
			thread.setDate(msg.getDate());
			thread.setMesageCount("1");
			thread.setMid("");
			thread.setMsgType(0);
			thread.setNumber(num);
			thread.setRead(0);
			thread.setStatus(0);
			thread.setText(content);
			thread.setType(String.valueOf(0));
			thread.setLoginUser(UserSession.USER_NAME);
			MyApplication.getInstance().getPrivateMsgThreadDBService().insertPrivateMsgThread(thread);
			msg.setThread_id(thread.getThread_id());
		}
		// Inserted last, after both branches have set the thread id.
		MyApplication.getInstance().getPrivateMsgDBService().insertPrivateMsgThread(msg);
	}

	private static String stripPrefix(String num) {
		if (num != null && num.startsWith("+86")) {
			// Removes only a leading "+86": "+8613912345678" becomes "13912345678"; null and other
			// numbers pass unchanged.
			return num.substring(3);
		}
		return num;
	}
}
