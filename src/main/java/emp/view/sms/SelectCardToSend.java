/*
 * Lets the user pick a phone contact and returns its name and number as text to the compose screen
 * that opened it. Contacts load on a background task, and the adapter is created and attached only
 * when they arrive, so until then the list has no adapter. send chooses the target screen from the
 * intent key and session state, then brings that screen back with the text.
 */
package emp.view.sms;

import android.content.Intent;
import android.emp.BaseActivity;
import android.emp.util.UserSession;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.subtitle.TimingGroupSMSActivity;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.sms.adapter.NewSmsAdapter;
import emp.view.util.TopBarIntentUtil;

import java.util.List;

/**
 * 发送名片: 选一个手机联系人, 把"姓名/电话"插入正在编写的短信
 * (收件人在 UserSession.contactData / contactIdFlag 中, 由打开本界面的编写界面设置)
 */
public class SelectCardToSend extends BaseActivity {
	private ListView listView;
	private View loadingView;
	private NewSmsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contacts_to_send);
		((TextView) findViewById(R.id.topbar_title)).setText("选择名片");
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		TopBarIntentUtil.intent(this, R.id.btn_home, null);
		listView = (ListView) findViewById(R.id.list);
		loadingView = findViewById(R.id.loading_textview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// adapter cannot be null here, because the list only has rows after onPostExecute
				// has set it.
				ContactBean cb = (ContactBean) adapter.getItem(position);
				// Example: a contact A with number 123 gives the text 姓名：A, a line break, then
				// 电话：123.
				send("姓名：" + cb.getDisplayName() + "\n电话：" + cb.getPhoneNum());
			}
		});
		loadingView.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, List<ContactBean>>() {
			@Override
			protected List<ContactBean> doInBackground(Void... params) {
				return SelectContactsToSendActivity.loadPhoneContacts(getContentResolver());
			}

			@Override
			protected void onPostExecute(List<ContactBean> result) {
				loadingView.setVisibility(View.GONE);
				adapter = new NewSmsAdapter(SelectCardToSend.this);
				adapter.assignment(result);
				listView.setAdapter(adapter);
			}
		}.execute();
	}

	// 回到打开本界面的编写界面 (它把名片接在未发送的内容 UserSession.MESSAGE_CONTENT_LAST 后面)
	private void send(String card) {
		String key = getIntent().getStringExtra("key_new_version_create_msg_ui");
		Class<?> target;
		Intent intent;
		// A recognised key names the compose screen directly. With no key, a contactIdFlag of -1
		// means a new message and any other value means an existing conversation.
		if ("new_version_ui".equals(key)) {
			target = MessageBoxListActivityNew.class;
		} else if ("new_create_sms_ui".equals(key)) {
			target = MessageCreateActivity.class;
		} else if ("new_create_timing_gourp_sms_ui".equals(key)) {
			target = TimingGroupSMSActivity.class;
		} else if (UserSession.contactIdFlag == -1) {
			target = NewSMSActivity.class;
		} else {
			target = MessageBoxList.class;
		}
		intent = new Intent(this, target);
		intent.putExtra("content", card);
		// Only the conversation screens get the recipient and thread ID back from the session,
		// because they must reopen the same thread.
		if (target == MessageBoxListActivityNew.class || target == MessageBoxList.class) {
			intent.putExtra("phoneNumber", UserSession.contactData);
			intent.putExtra("threadId", String.valueOf(UserSession.contactIdFlag));
		}
		// Resets the session's check flag and attachment icon; the icon extra from this screen's
		// own intent is passed on instead.
		UserSession.CHECK = false;
		UserSession.ATTACHMENT_TYPE_ICON = "";
		intent.putExtra("extra_attachment_type_icon", getIntent().getStringExtra("extra_attachment_type_icon"));
		// CLEAR_TOP brings back the compose screen if it is already in the stack and removes
		// everything above it, and finish removes this screen in every case.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
