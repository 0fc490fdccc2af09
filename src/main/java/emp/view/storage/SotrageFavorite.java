/*
 * Lists saved entries from the collection content provider, lets the user filter them by a search
 * term, and offers forwarding or deleting each one. Queries run off the main thread through an
 * AsyncQueryHandler, and its completion callback rebuilds beanList and replaces the list adapter
 * each time. A row tap opens a two-item menu. Forwarding hands the content to NewSMSActivity.
 * Deleting asks for confirmation, removes the row from the provider by id, then drops it from the
 * adapter at the tapped position.
 */
package emp.view.storage;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import emp.view.Login.R;
import emp.view.collect.adapter.CollectAdapter;
import emp.view.collect.bean.CollectBean;
import emp.view.collect.database.CollectProvider;
import emp.view.sms.NewSMSActivity;

import java.util.ArrayList;
import java.util.List;

public class SotrageFavorite extends BasicStorage {

	private List<CollectBean> beanList;
	private ListView personList;
	private EditText et;
	private Button search;
	private CollectAdapter adapter;
	private AsyncQueryHandler asyncQuery;
	/**
	 * Menu labels; their order matches the case numbers in showListDialog (0 forward, 1 delete).
	 */
	private String provinces1[] = { "转发", "删除"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_storage_favorite);
		returnHome();
		setPage();
		botSmsStorage();
		botSmsStoFind();
		botMesslook();
		botExcellent();
		personList = (ListView) findViewById(R.id.list);
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		et = (EditText) findViewById(R.id.et);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field reloads the unfiltered list; typed text does not query until
				// the search button is pressed.
				if ("".equals(et.getText().toString())) {
					init("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = et.getText().toString();
				if (!str.equals("")) {
					init(str);
				}

			}
		});
		init("");
	}

	private void init(String str) {
		Uri uri = CollectProvider.CONTENT_URI1;
		String[] columns = new String[] { "_id", "kind", "name", "content" };
		// An empty term returns every row, of any kind, newest id first. A non-empty term matches
		// name or content, limited to rows with kind 4. Example: "abc" becomes the pattern %abc%
		// and is bound twice as a selection argument, so the text is not spliced into the SQL,
		// though % and _ typed by the user still act as wildcards.
		if (str.equals("")) {
			asyncQuery.startQuery(0, null, uri, columns, null, null, " _id DESC");
		} else {
			String pattern = "%" + str + "%";
			asyncQuery.startQuery(0, null, uri, columns, " (name like ? and kind = 4) or (content like ? and kind = 4) ", new String[] { pattern, pattern }, " _id DESC");
		}

	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// A null cursor leaves the current list as it is; an empty cursor yields an empty
			// list.
			if (cursor != null) {
				beanList = new ArrayList<CollectBean>();
				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					CollectBean cb = new CollectBean();
					// Column indexes follow the order of the columns array in init: 0 _id, 1 kind,
					// 2 name, 3 content.
					cb.setId(cursor.getInt(0));
					cb.setKind(cursor.getInt(1));
					cb.setName(cursor.getString(2));
					cb.setContent(cursor.getString(3));
					beanList.add(cb);
				}
				setAdapter(beanList);
				if (cursor != null) {
					cursor.close();
				}

			}
		}
	}

	private void setAdapter(List<CollectBean> beanList2) {
		adapter = new CollectAdapter(this, beanList2, "");
		personList.setAdapter(adapter);

		personList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				final CollectBean cb = (CollectBean) adapter.getItem(position);
				showListDialog(provinces1, cb, position);
			}

		});
	}

	private void showListDialog(String[] arg, final CollectBean cb, final int position) {

		new AlertDialog.Builder(this).setTitle("全部").setItems(arg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					// 转发
					UserSession.CHECK = false;
					// CHECK is cleared in the shared session before the composer opens with the
					// message text as the content extra.
					Intent intent = new Intent(SotrageFavorite.this, NewSMSActivity.class);
					intent.putExtra("content", cb.getContent());
					// 可以将activity栈中处于当前activity之上所有activity移出栈
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;

				case 1:

					showDelDialog(cb,position);
					break;
				default:
					break;
				}
			}
		}).show();
	}
	private void showDelDialog(final CollectBean cb, final int position) {
		// 删除
		new AlertDialog.Builder(this).setTitle("是否删除").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				// Deletes by id first, then removes the row at the position captured when the menu
				// was opened. This keeps the adapter in step with the provider without running a
				// new query.
				String[] WhereParams = new String[] {cb.getId()+""};
				getContentResolver().delete(CollectProvider.CONTENT_URI1, "_id = ?",WhereParams);

				adapter.remove(position);
				adapter.notifyDataSetChanged();
		}}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

		}}).show();
	}
}
