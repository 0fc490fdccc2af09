/*
 * Shows the private-message conversation with one number and sends new encrypted messages, or the
 * user's own decryption key, into it. The thread id comes from the intent or, when it is missing
 * or "0", from the private thread table by number. onResume reloads the message list from the
 * private message table each time. The static sendPrivateMsg creates a thread record if none
 * exists for the number, builds a plaintext message model and hands both text and model to
 * SendMessageService; PrivateMsgCreateActivity uses it too. The user's own key is kept
 * DES-encrypted in shared preferences and read back through getSecretKey.
 */
package com.emp.merge.activity.message;

import android.content.Context;
import android.content.Intent;
import android.emp.BaseActivity;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.Adapter.PrivateMsgDetailListAdapter;
import com.emp.merge.activity.subtitle.adapter.PrivateMsgHomeAdapter;
import com.emp.merge.application.MyApplication;
import com.emp.merge.model.PrivateMsgModel;
import com.emp.merge.model.PrivateMsgThreadModel;
import com.emp.merge.utils.DesUtils;
import com.emp.merge.utils.MSharePrefsUtils;

import emp.view.Login.R;
import emp.view.service.SendMessageService;

import java.util.List;

/**
 * 私密短信会话: 与一个私信联系人的加密短信记录, 发送加密短信或自己的解密密钥
 */
public class PrivateMsgDetailListActivity extends BaseActivity {
	/** 自己的解密密钥(DES 加密后保存), SendMessageService 用它加密 */
	public static final String PREFS_SECRET_KEY = "privage_msg_secret_key";

	private ListView listView;
	private EditText neirong;
	private CheckBox ownKeyBox;
	private PrivateMsgDetailListAdapter adapter;
	/**
	 * Kept without a leading +86, matching the numbers saved by PrivateMsgCreateActivity, which
	 * strips the same prefix.
	 */
	private String number;
	private String threadId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_msg_detail_list);
		number = getIntent().getStringExtra("phoneNumber");
		threadId = getIntent().getStringExtra("threadId");
		// Example: "+86123" becomes "123"; a null number is left null.
		if (number != null && number.startsWith("+86")) {
			number = number.substring(3);
		}
		((TextView) findViewById(R.id.title_text)).setText(PrivateMsgHomeAdapter.getContactNameFromPhoneNum(number));
		listView = (ListView) findViewById(R.id.listview);
		neirong = (EditText) findViewById(R.id.neirong);
		ownKeyBox = (CheckBox) findViewById(R.id.use_own_key);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.fasong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = neirong.getText().toString();
				if (TextUtils.isEmpty(text.trim())) {
					showShort("请输入短信内容");
				} else if (ownKeyBox.isChecked() && TextUtils.isEmpty(getSecretKey(PrivateMsgDetailListActivity.this))) {
					showShort("请先在私密短信首页设置密钥");
				} else {
					send(text, false);
					neirong.setText("");
				}
			}
		});
		findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending the key still reads the own-key box to choose which key encrypts it, as
				// for any other message.
				String key = getSecretKey(PrivateMsgDetailListActivity.this);
				if (TextUtils.isEmpty(key)) {
					showShort("请先在私密短信首页设置密钥");
				} else {
					send(key, true);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	/**
	 * Resolves the thread id only while it is unknown, so after the first lookup or a send the
	 * stored id is reused. When no thread exists yet, the id stays null and the message query is
	 * made with "-1".
	 */
	private void load() {
		if (TextUtils.isEmpty(threadId) || "0".equals(threadId)) {
			PrivateMsgThreadModel thread = MyApplication.getInstance().getPrivateMsgThreadDBService()
					.queryByNumber(number, null);
			threadId = thread == null ? null : String.valueOf(thread.getThread_id());
		}
		List<PrivateMsgModel> list = MyApplication.getInstance().getPrivateMsgDBService()
				.queryByThreadId(threadId == null ? "-1" : threadId, null);
		adapter = new PrivateMsgDetailListAdapter(this, list);
		adapter.setContactNumber(number);
		listView.setAdapter(adapter);
		// Selecting the position equal to the list size scrolls to the end.
		listView.setSelection(list.size());
	}

	/**
	 * The returned model is appended locally at once; the list is not read again until the next
	 * onResume.
	 */
	private void send(String text, boolean isKey) {
		PrivateMsgModel model = sendPrivateMsg(this, number, text, ownKeyBox.isChecked(), isKey);
		// Taking the thread id from the model means a conversation with no thread before this send
		// finds its messages on the next load.
		threadId = String.valueOf(model.getThread_id());
		adapter.add(model);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount());
	}

	/**
	 * 加密后发送一条私密短信 (SendMessageService 发送并存入私信库), 没有会话时先建会话
	 * 
	 * @param ownKey 用自己的密钥加密, 否则用默认密钥
	 * @param isKey 发送的是自己的解密密钥
	 * @return 这条私信(内容为明文)
	 */
	public static PrivateMsgModel sendPrivateMsg(Context context, String number, String text, boolean ownKey,
			boolean isKey) {
		// One timestamp is shared by the new thread and the message.
		String now = String.valueOf(System.currentTimeMillis());
		PrivateMsgThreadModel thread = MyApplication.getInstance().getPrivateMsgThreadDBService()
				.queryByNumber(number, null);
		if (thread == null) {
			thread = new PrivateMsgThreadModel();
			try {
				// Uses the system SMS thread id for the number. If that call throws, the current
				// time in milliseconds is used instead.
				thread.setThread_id(Telephony.Threads.getOrCreateThreadId(context, number));
			} catch (Exception e) {
				// 系统短信库不可用时用本地编号
				thread.setThread_id(System.currentTimeMillis());
			}
			thread.setNumber(number);
			thread.setText(text);
			thread.setDate(now);
			thread.setMid("");
			// A new thread starts with count "1", read 1 and type "2", the same read and type
			// values the message gets.
			thread.setMesageCount("1");
			thread.setRead(1);
			thread.setType("2");
			thread.setLoginUser(UserSession.USER_NAME);
			MyApplication.getInstance().getPrivateMsgThreadDBService().insertPrivateMsgThread(thread);
		}
		PrivateMsgModel model = new PrivateMsgModel();
		// The id is one more than getNewID's value and is assigned here, before SendMessageService
		// stores the message.
		model.setId(MyApplication.getInstance().getPrivateMsgDBService().getNewID() + 1);
		model.setThread_id(thread.getThread_id());
		model.setNumber(number);
		// When sending a key, only the stored and displayed text gets the label prefix; the
		// service receives the bare key in "neirong".
		model.setText(isKey ? "解密秘钥：" + text : text);
		model.setDate(now);
		model.setMid("");
		model.setRead(1);
		model.setType("2");

		Intent intent = new Intent(context, SendMessageService.class);
		intent.putExtra("phoneNum", number);
		intent.putExtra("neirong", text);
		intent.putExtra("secret_sms", true);
		intent.putExtra("secret_model", model);
		intent.putExtra("send_secret_key", isKey);
		intent.putExtra("secret_content", true);
		// secret_type is the inverse of ownKey: true selects the default key.
		intent.putExtra("secret_type", !ownKey);
		context.startService(intent);
		return model;
	}

	/** 自己的解密密钥 (没有设置时为空) */
	public static String getSecretKey(Context context) {
		try {
			// A missing or empty preference yields "", and so does any decryption error, so
			// callers treat "no key" and "unreadable key" alike.
			String key = MSharePrefsUtils.getStringPrefs(PREFS_SECRET_KEY, context.getApplicationContext());
			return TextUtils.isEmpty(key) ? "" : DesUtils.getInstance().decrypt(key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Encryption runs before storePrefs, so if it throws, the exception reaches the caller and
	 * nothing is written.
	 */
	public static void saveSecretKey(Context context, String key) throws Exception {
		MSharePrefsUtils.storePrefs(PREFS_SECRET_KEY, DesUtils.getInstance().encrypt(key),
				context.getApplicationContext());
	}
}
