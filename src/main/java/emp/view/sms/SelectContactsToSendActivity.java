/*
 * Lets the user tick several phone contacts as SMS recipients and hands them back to
 * NewSMSActivity. onCreate wires the views and calls load, which reads contacts on a worker
 * thread, pre-ticks the recipients already listed in the incoming "data" JSON extra, and then
 * builds the adapter and the alphabet bar. Tick state lives in the adapter's static isSelected
 * map, keyed by list position, so the list order, the map and confirm's index loop must agree.
 * confirm returns the ticked contacts, plus earlier recipients whose numbers are not among the
 * contacts, as a JSON "list" extra, and passes the "content" extra through unchanged.
 */
package emp.view.sms;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.sms.adapter.SelectContactsToSendAdapter;
import emp.view.ui.QuickAlphabeticBar;
import emp.view.util.TopBarIntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 写短信: 从手机联系人中多选收件人, 确定后回到写短信界面
 */
public class SelectContactsToSendActivity extends BaseActivity {
	private ListView listView;
	private QuickAlphabeticBar alpha;
	private View loadingView;
	private SelectContactsToSendAdapter adapter;
	/**
	 * Starts empty, so a confirm before loading finishes finds nothing ticked; onPostExecute
	 * replaces it with the loaded list.
	 */
	private List<ContactBean> list = new ArrayList<ContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contacts_to_send);
		((TextView) findViewById(R.id.topbar_title)).setText("选择联系人");
		TopBarIntentUtil.intent(this, R.id.btn_home, null);
		listView = (ListView) findViewById(R.id.list);
		alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		loadingView = findViewById(R.id.loading_textview);
		findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles by position, and a missing entry counts as unticked, so the first tap on
				// such a row stores true.
				SelectContactsToSendAdapter.isSelected.put(position,
						!Boolean.TRUE.equals(SelectContactsToSendAdapter.isSelected.get(position)));
				// Redraws the rows so that getView re-reads the map for each checkbox.
				adapter.notifyDataSetChanged();
			}
		});
		load();
	}

	private void load() {
		loadingView.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, List<ContactBean>>() {
			@Override
			protected List<ContactBean> doInBackground(Void... params) {
				// Runs off the main thread and touches only the ContentResolver, never views.
				return loadPhoneContacts(getContentResolver());
			}

			@Override
			protected void onPostExecute(List<ContactBean> result) {
				loadingView.setVisibility(View.GONE);
				list = result;
				// Must come before the adapter is built, because the adapter's constructor copies
				// each bean's checked flag into isSelected.
				markSelected(getIntent().getStringExtra("data"));
				adapter = new SelectContactsToSendAdapter(SelectContactsToSendActivity.this, list, alpha);
				listView.setAdapter(adapter);
				// The adapter constructor has already given alpha its letter index, so the bar can
				// be shown once it has its floating view and list.
				alpha.init(SelectContactsToSendActivity.this);
				alpha.setListView(listView);
				alpha.setVisibility(View.VISIBLE);
			}
		}.execute();
	}

	// 勾选写短信界面上已有的收件人
	private void markSelected(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		// Matching is by phone number only. A contact whose number is null never matches, and a
		// number listed twice just sets the same flag twice.
		List<ContactBean> selected = new Gson().fromJson(data, new TypeToken<List<ContactBean>>() {
		}.getType());
		for (ContactBean cb : list) {
			for (ContactBean s : selected) {
				if (cb.getPhoneNum() != null && cb.getPhoneNum().equals(s.getPhoneNum())) {
					cb.setChecked(true);
				}
			}
		}
	}

	private void confirm() {
		List<ContactBean> selected = new ArrayList<ContactBean>();
		for (int i = 0; i < list.size(); i++) {
			// Index i is also the map key, because the adapter filled isSelected from this same
			// list in the same order.
			if (Boolean.TRUE.equals(SelectContactsToSendAdapter.isSelected.get(i))) {
				selected.add(list.get(i));
			}
		}
		// 不在手机联系人中的收件人(手输号码)保留
		String data = getIntent().getStringExtra("data");
		if (!TextUtils.isEmpty(data)) {
			List<ContactBean> old = new Gson().fromJson(data, new TypeToken<List<ContactBean>>() {
			}.getType());
			for (ContactBean o : old) {
				boolean inList = false;
				for (ContactBean cb : list) {
					// A previous recipient counts as listed if any contact has an equal, non-null
					// number. For example, a hand-typed number that is in no contact stays in the
					// result.
					if (cb.getPhoneNum() != null && cb.getPhoneNum().equals(o.getPhoneNum())) {
						inList = true;
					}
				}
				if (!inList) {
					selected.add(o);
				}
			}
		}
		Intent intent = new Intent(this, NewSMSActivity.class);
		intent.putExtra("list", new Gson().toJson(selected));
		intent.putExtra("content", getIntent().getStringExtra("content"));
		// If a NewSMSActivity is already in the task, the activities above it are closed, so the
		// user returns to that screen instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/** 读取手机联系人的号码(按拼音排序) */
	static List<ContactBean> loadPhoneContacts(ContentResolver resolver) {
		List<ContactBean> result = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try {
			// Reads one row per phone number, sorted by the primary sort key, so a contact with
			// two numbers appears twice and letters stay grouped.
			cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
					Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID }, null, null, Phone.SORT_KEY_PRIMARY);
			while (cursor != null && cursor.moveToNext()) {
				ContactBean cb = new ContactBean();
				cb.setDisplayName(cursor.getString(0));
				cb.setPhoneNum(cursor.getString(1));
				cb.setSortKey(cursor.getString(2));
				cb.setContactId(cursor.getInt(3));
				result.add(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
