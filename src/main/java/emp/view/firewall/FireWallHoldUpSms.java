/*
 * Shows intercepted SMS records that are not deleted, newest id first. The query runs through an
 * AsyncQueryHandler on each onStart, so returning to the screen reloads it; onQueryComplete turns
 * the cursor into HoldUpBean objects, toggles the empty notice and installs a new adapter. Tapping
 * a row flips its expanded state in the adapter's isSelected map, and the first expansion of an
 * unread message marks it read both in the bean and in the table.
 */
package emp.view.firewall;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.firewall.adapter.FireWallHoldUpSmsAdapter;
import emp.view.firewall.bean.HoldUpBean;
import emp.view.firewall.database.FireWallProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截短信列表
 */
public class FireWallHoldUpSms extends Activity {
	private ListView personList;
	private TextView emptyText;
	private FireWallHoldUpSmsAdapter adapter;
	private AsyncQueryHandler asyncQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_holdupsms);
		personList = (ListView) findViewById(R.id.list);
		emptyText = (TextView) findViewById(R.id.empty);
		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Column order matters: onQueryComplete reads these by index 0 to 6.
		String[] projection = { "_id", "phone_num", "date", "content", "is_read", "is_delete", "is_report" };
		asyncQuery.startQuery(0, null, FireWallProvider.CONTENT_URI1, projection, " is_delete = 0 ", null, " _id DESC");
	}

	private void setAdapter(List<HoldUpBean> list) {
		adapter = new FireWallHoldUpSmsAdapter(this, list);
		personList.setAdapter(adapter);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HoldUpBean hub = (HoldUpBean) adapter.getItem(position);
				// The flag is stored per list position in a static field of the adapter class,
				// shared by every adapter instance.
				boolean check = FireWallHoldUpSmsAdapter.isSelected.get(position);
				FireWallHoldUpSmsAdapter.isSelected.put(position, !check);
				// Only an opening tap (the flag was false) on an unread message writes to the
				// table; the bean is updated as well, so the redraw shows it as read without
				// re-querying.
				if (!check && hub.getIsRead() == 0) {
					// 展开即标记为已读
					hub.setIsRead(1);
					ContentValues values = new ContentValues();
					values.put("is_read", 1);
					getContentResolver().update(FireWallProvider.CONTENT_URI1, values, "_id = ?",
							new String[] { String.valueOf(hub.getId()) });
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			List<HoldUpBean> list = new ArrayList<HoldUpBean>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					HoldUpBean hub = new HoldUpBean();
					hub.setId(cursor.getInt(0));
					hub.setPhoneNum(cursor.getString(1));
					hub.setDate(cursor.getLong(2));
					hub.setContent(cursor.getString(3));
					hub.setIsRead(cursor.getInt(4));
					hub.setIsDel(cursor.getInt(5));
					hub.setIsReport(cursor.getInt(6));
					list.add(hub);
				}
				// Closed once copied, since the list keeps only bean objects.
				cursor.close();
			}
			// The empty notice shows only when the query returned no rows or no cursor.
			emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			setAdapter(list);
		}
	}
}
