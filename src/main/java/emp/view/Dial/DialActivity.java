/*
 * Dial pad screen: key presses build a number in a text view, and each change reruns a search of
 * the phone's contacts, matching the digits against each number or against the T9 keys of each
 * name. Contacts are read through T9Service the first time they are needed and kept on
 * MyApplication, so later searches reuse them. The matches list and the adapter rows are built in
 * the same loop, which keeps a list position valid as an index into matches. The call, SMS and
 * home buttons act on the current text.
 */
package emp.view.Dial;

import android.content.Intent;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.application.MyApplication;
import com.google.gson.Gson;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.service.T9Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拨号盘：输入号码，按号码或姓名的 T9 键检索手机联系人（联系人由 T9Service 读入），呼叫或发短信
 */
public class DialActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Keypad digit for each letter a to z, by index: 'a'-'a' = 0 gives '2', 's' at 18 gives '7',
	 * 'z' at 25 gives '9'.
	 */
	private static final String T9_KEYS = "22233344455566677778889999";

	private TextView number;
	private ListView matchList;
	/**
	 * Contacts shown in matchList, in the same order as its rows; refilled on every setNumber.
	 */
	private final List<ContactBean> matches = new ArrayList<ContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dial);
		number = (TextView) findViewById(R.id.tv_number);
		matchList = (ListView) findViewById(R.id.dial_list);
		matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sets the text directly instead of through setNumber, so the match list stays as
				// it was.
				number.setText(matches.get(position).getPhoneNum());
			}
		});
		// Every child of dial_keys gets this listener and falls into the default branch of
		// onClick, which casts it to Button, so each child must be a Button.
		ViewGroup keys = (ViewGroup) findViewById(R.id.dial_keys);
		for (int i = 0; i < keys.getChildCount(); i++) {
			keys.getChildAt(i).setOnClickListener(this);
		}
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setNumber("");
				return true;
			}
		});
		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.btn_sms).setOnClickListener(this);
		findViewById(R.id.btn_home).setOnClickListener(this);
		setNumber("");
	}

	@Override
	public void onClick(View v) {
		String input = number.getText().toString();
		switch (v.getId()) {
		case R.id.btn_delete:
			if (input.length() > 0) {
				setNumber(input.substring(0, input.length() - 1));
			}
			break;
		case R.id.btn_call:
			if (input.length() == 0) {
				Toast.makeText(this, "请输入号码", Toast.LENGTH_SHORT).show();
			} else {
				// Uri.encode escapes characters such as '#' that a URI would otherwise read as the
				// start of a fragment.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(input))));
			}
			break;
		case R.id.btn_sms:
			ContactBean to = new ContactBean();
			to.setPhoneNum(input);
			to.setDisplayName(input);
			List<ContactBean> list = new ArrayList<ContactBean>();
			// With no number typed, the recipient list is sent empty rather than holding a blank
			// contact.
			if (input.length() > 0) {
				list.add(to);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("list", new Gson().toJson(list));
			map.put("content", "");
			IntentUtil.intentSysDefault(this, MessageCreateActivity.class, map);
			break;
		case R.id.btn_home:
			finish();
			break;
		default:
			// 拨号键
			setNumber(input + ((Button) v).getText());
			break;
		}
	}

	private void setNumber(String input) {
		number.setText(input);
		matches.clear();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (input.length() > 0) {
			List<ContactBean> contacts = MyApplication.getInstance().getContactBeanList();
			// The query runs only while nothing is cached; after that the list on MyApplication is
			// reused.
			if (contacts == null) {
				contacts = T9Service.queryPhoneContacts(getContentResolver(), null);
				MyApplication.getInstance().setContactBeanList(contacts);
			}
			for (ContactBean cb : contacts) {
				if (matches(cb, input)) {
					matches.add(cb);
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", cb.getDisplayName());
					row.put("number", cb.getPhoneNum());
					rows.add(row);
				}
			}
		}
		// A new adapter is set even for empty input, which clears the list on screen.
		matchList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "number" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/** 号码包含输入，或姓名（排序键的拼音）全拼或首字母的 T9 键包含输入 */
	private static boolean matches(ContactBean cb, String input) {
		// Spaces and hyphens are removed before the substring test, so input "1381" finds
		// "138-1234".
		if (cb.getPhoneNum() != null && cb.getPhoneNum().replace(" ", "").replace("-", "").contains(input)) {
			return true;
		}
		String name = cb.getSortKey() != null ? cb.getSortKey() : cb.getDisplayName();
		if (name == null) {
			return false;
		}
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		boolean wordStart = true;
		// Only letters a to z map to keys; any other character, such as a space or digit, is
		// skipped and marks the next letter as a word start. E.g. "zhang san" gives full
		// "94264726" and initials "97", so input "97" or "9426" matches.
		for (char c : name.toLowerCase().toCharArray()) {
			if (c >= 'a' && c <= 'z') {
				char key = T9_KEYS.charAt(c - 'a');
				full.append(key);
				if (wordStart) {
					initials.append(key);
				}
				wordStart = false;
			} else {
				wordStart = true;
			}
		}
		return full.indexOf(input) >= 0 || initials.indexOf(input) >= 0;
	}
}
