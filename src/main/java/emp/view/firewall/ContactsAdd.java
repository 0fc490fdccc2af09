/*
 * Lists phone contacts that have a number as a multi-choice list and adds the checked numbers to
 * the firewall list chosen by the "color" extra, white ("1", the default) or black ("5"). Numbers
 * are stripped of spaces, dashes and a leading +86 before both display and storage. addDataBase
 * moves a number already on the opposite list to this one, and otherwise inserts it unless this
 * list already has it.
 */
package emp.view.firewall;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import emp.view.Login.R;
import emp.view.firewall.database.FireWallProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 从联系人中添加（白名单）
 */
public class ContactsAdd extends Activity {
	private ListView personList;
	/**
	 * Parallel to the adapter's rows: index i here is the number shown at list position i.
	 */
	private List<String> numbers = new ArrayList<String>();
	private String color = "1"; // 1:白名单 5:黑名单

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_calllog_add);
		if (getIntent().getStringExtra("color") != null) {
			color = getIntent().getStringExtra("color");
		}
		personList = (ListView) findViewById(R.id.list);
		personList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		List<String> names = new ArrayList<String>();
		Cursor c = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		if (c != null) {
			while (c.moveToNext()) {
				String num = c.getString(1);
				if (num == null) {
					// Skipping a contact in both lists together keeps the indexes aligned.
					continue;
				}
				// "+86 123-4567" becomes "1234567".
				num = num.replace(" ", "").replace("-", "");
				if (num.startsWith("+86")) {
					num = num.substring(3);
				}
				numbers.add(num);
				names.add(c.getString(0) + "\n" + num);
			}
			c.close();
		}
		personList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));

		Button tianjia = (Button) findViewById(R.id.tianjia_btn);
		tianjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SparseBooleanArray checked = personList.getCheckedItemPositions();
				int added = 0;
				for (int i = 0; i < numbers.size(); i++) {
					// A missing checked array counts as nothing selected.
					if (checked != null && checked.get(i)) {
						addDataBase(numbers.get(i));
						added++;
					}
				}
				if (added == 0) {
					Toast.makeText(ContactsAdd.this, "请选择要添加的号码", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ContactsAdd.this, "添加成功", Toast.LENGTH_LONG).show();
					// The screen closes only when at least one number was added; otherwise it
					// stays open after the prompt.
					finish();
				}
			}
		});
	}

	/**
	 * 号码在另一名单中时改为本名单，否则未添加过时新增
	 */
	private void addDataBase(String phoneNum) {
		// The opposite list: "1" gives "5", anything else gives "1".
		String other = "1".equals(color) ? "5" : "1";
		ContentResolver cr = getContentResolver();
		// Only rows not deleted and not from the cloud count; the list code is appended after the
		// final "=".
		String where = " judge_condition = ? and is_delete = 0 and is_cloud = 0 and hold_up_rule = ";
		Cursor c = cr.query(FireWallProvider.CONTENT_URI2, null, where + other, new String[] { phoneNum }, null);
		if (c != null && c.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("hold_up_rule", color);
			// Only the first matching row is moved to this list.
			cr.update(FireWallProvider.CONTENT_URI2, values, " _id = " + c.getString(c.getColumnIndex("_id")), null);
			c.close();
			return;
		}
		if (c != null) {
			c.close();
		}
		Cursor exist = cr.query(FireWallProvider.CONTENT_URI2, null, where + color, new String[] { phoneNum }, null);
		boolean found = exist != null && exist.getCount() > 0;
		if (exist != null) {
			exist.close();
		}
		// Inserted only if neither list already held the number as an active local entry.
		if (!found) {
			ContentValues con = new ContentValues();
			con.put("hold_up_rule", color);
			con.put("judge_condition", phoneNum);
			con.put("is_delete", 0);
			con.put("is_cloud", 0);
			cr.insert(FireWallProvider.CONTENT_URI2, con);
		}
	}
}
