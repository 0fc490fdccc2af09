/*
 * Activity that shows the phone's contacts in a list with an alphabet bar and a search box.
 * Tapping a row opens ContactDetails with the contact as JSON, and three buttons open the
 * new-contact, group-management and backup screens. The list is reloaded from the phone on every
 * onResume, so edits made on other screens show up on return.
 */
package emp.view.Contacts;

import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.emp.merge.Contacts.adapter.DepartmentContactCenterAdapter;

import emp.view.Login.R;
import emp.view.service.T9Service;
import emp.view.ui.QuickAlphabeticBar;
import emp.view.util.TopBarIntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录助手首页：手机联系人列表（字母索引、检索、呼叫、短信），新建联系人，进入分组管理和备份
 */
public class ContactHome extends BaseActivity implements View.OnClickListener {

	private ListView contactList;
	private QuickAlphabeticBar alpha;
	private EditText search;
	private DepartmentContactCenterAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_home);
		TopBarIntentUtil.intent(this, R.id.btn_home, null);
		contactList = (ListView) findViewById(R.id.contact_list);
		alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		search = (EditText) findViewById(R.id.edt_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter is created in onResume, after this listener is set, so text that
				// arrives before then is skipped here and applied in onResume instead.
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = new HashMap<String, String>();
				// The row's item is serialized with Gson and passed under the key "contactbean";
				// the receiving screen reads that same key.
				map.put("contactbean", SystemTool.gson.toJson(adapter.getItem(position)));
				IntentUtil.intentSysDefault(ContactHome.this, ContactDetails.class, map);
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.group_management).setOnClickListener(this);
		findViewById(R.id.backup).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter = new DepartmentContactCenterAdapter(this, 0, T9Service.queryPhoneContacts(getContentResolver(), null),
				alpha);
		contactList.setAdapter(adapter);
		alpha.init(this);
		alpha.setListView(contactList);
		// getHeight returns 0 until the bar has been laid out, so on the first resume this passes
		// 0.
		alpha.setHight(alpha.getHeight());
		// A rebuilt adapter starts unfiltered, so any existing search text is applied again to
		// keep the list matching the box.
		if (search.getText().length() > 0) {
			adapter.getFilter().filter(search.getText());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			IntentUtil.intentSysDefault(this, ContactEditActivity.class, null);
			break;
		case R.id.group_management:
			IntentUtil.intentSysDefault(this, GroupManagement.class, null);
			break;
		case R.id.backup:
			IntentUtil.intentSysDefault(this, BackupActivity.class, null);
			break;
		default:
			break;
		}
	}
}
