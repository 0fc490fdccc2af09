/*
 * Lists call-log entries, lets the user tick some, and writes the chosen numbers into the firewall
 * provider's rule table as one list type. onCreate reads the type from the "color" extra, then
 * init starts an async call-log query, and its onQueryComplete builds the beans and installs the
 * adapter. Row clicks flip CallLogAdapter.isSelected and keep selectList in step with it. The add
 * button calls saveDataBase, which runs addDataBase for each selected number on a worker thread,
 * then has the UI handler dismiss the progress dialog and finish.
 */
package emp.view.firewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import emp.view.Login.R;
import emp.view.firewall.adapter.CallLogAdapter;
import emp.view.firewall.bean.MyCallLogBean;
import emp.view.firewall.database.FireWallProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallLogAdd extends Activity {
	private ListView personList;
	private CallLogAdapter adapter;
	private AsyncQueryHandler asyncQuery;
	private List<MyCallLogBean> beanList;
	private SimpleDateFormat formatter;

	/**
	 * Created only in onQueryComplete when the call log has rows, so it stays null when the query
	 * returns nothing.
	 */
	private List<MyCallLogBean> selectList;// 保存选中checkbox的集合
	/**
	 * "5" selects the incoming/missed filter in init and the second branch of addDataBase; "1"
	 * selects the first branch.
	 */
	private String color = "5";// 判断是黑名单还是白名单，默认是黑名单
	public ProgressDialog progressDialog;
	public Handler handler1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_calllog_add);

		// The extra replaces the default only when it is present.
		if (getIntent().getStringExtra("color") != null) {
			color = getIntent().getStringExtra("color");
		}

		Button tianjia = (Button) this.findViewById(R.id.tianjia_btn);
		tianjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null and empty both show the prompt, because selectList stays null until the
				// query returns rows.
				if (selectList != null && selectList.size() != 0) {
					try {
						saveDataBase();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CallLogAdd.this, "请选择要添加的号码", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Gives hour:minute then year/month/day, which onQueryComplete wraps in 【】.
		formatter = new SimpleDateFormat("HH:mm yyyy/MM/dd");
		personList = (ListView) findViewById(R.id.list);
		// Built on the UI thread, so onQueryComplete runs there and may touch the ListView.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		init();
	}

	private void init() {
		// 查询的字段
		Uri uri = CallLog.Calls.CONTENT_URI;
		String[] projection = { CallLog.Calls.DATE, CallLog.Calls.NUMBER,
				CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
				CallLog.Calls._ID };
		// 按照时间逆序排列
		if (color.equals("5")) {
			// For the default "5" only incoming and missed calls are listed; any other colour
			// lists every call type.
			asyncQuery.startQuery(0, null, uri, projection, " type = "
					+ CallLog.Calls.INCOMING_TYPE + " or type = "
					+ CallLog.Calls.MISSED_TYPE, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		} else {
			asyncQuery.startQuery(0, null, uri, projection, null, null,
					CallLog.Calls.DEFAULT_SORT_ORDER);
		}
	}

	private void setAdapter(List<MyCallLogBean> list) {
		adapter = new CallLogAdapter(CallLogAdd.this, list);
		personList.setAdapter(adapter);
		personList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Selection state lives in CallLogAdapter.isSelected keyed by list position,
				// reached through the class rather than the adapter instance; selectList mirrors
				// it as beans.
				MyCallLogBean cb = (MyCallLogBean) adapter.getItem(position);
				boolean check = CallLogAdapter.isSelected.get(position);// 获取该项的选中状态
				if (check) {
					// 本身为true,则改为false；将选中的处理
					CallLogAdapter.isSelected.put(position, false);
					selectList.remove(cb);
				} else {
					// 本身为false,则改为true；将选中的处理
					CallLogAdapter.isSelected.put(position, true);
					selectList.add(cb);
				}
				// Redraws rows so their checkboxes reflect the updated map.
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
			// A null or empty cursor leaves both lists unset and installs no adapter.
			if (cursor != null && cursor.getCount() > 0) {
				beanList = new ArrayList<MyCallLogBean>();// 查询的数据循环遍历存入这个集合中;
				selectList = new ArrayList<MyCallLogBean>();// 选中的联系人
				cursor.moveToFirst();// 游标移动到第一项
				// Column indexes follow the projection order: 0 date, 1 number, 2 type, 4 _id;
				// column 3, the cached name, is not read.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					MyCallLogBean mclb = new MyCallLogBean();
					mclb.setId(cursor.getInt(4));
					mclb.setPhoneNum(cursor.getString(1));
					mclb.setType(cursor.getInt(2));
					// The date column holds epoch milliseconds, read as a string and parsed to a
					// long.
					Date date = new Date(Long.parseLong(cursor
							.getString(0)));
					mclb.setDate("【" + formatter.format(date) + "】");
					beanList.add(mclb);
				}
				// 第一次加载
				if (beanList.size() > 0) {
					setAdapter(beanList);
				}
			}
		}
	}

	/**
	 * 封装成实体类添加黑白名单数据库及集合
	 * 
	 * @throws Exception
	 */
	public void saveDataBase() throws Exception {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("执行操作");
		progressDialog.setMessage("正在添加...");

		// Created on the UI thread, so dismissing the dialog and finishing happen there; only what
		// 0 is handled.
		handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (progressDialog != null)
						progressDialog.dismiss();
					CallLogAdd.this.finish();
					break;
				default:
					break;
				}
			}
		};
		new Thread() {
			public void run() {
				// A Looper is prepared on this worker thread so that addDataBase can show Toasts
				// from it; Looper.loop at the end runs the loop they need.
				Looper.prepare();
				for (MyCallLogBean mclb : selectList) {
					// 取号码--->去掉号码前的"+86"
					String num = mclb.getPhoneNum();
					// "+86123" becomes "123"; numbers without the prefix are stored as they are.
					if (num.startsWith("+86")) {
						num = num.substring(3);
					}
					addDataBase(num);
				}
				// Sent only after every selected number is written, so the screen closes after the
				// whole batch.
				handler1.sendMessage(handler1.obtainMessage(0));
				// 循环结束，通知主界面更新UI
				Looper.loop(); // 本线程中弹出Toast需要消息循环
			}
		}.start();
		// Shown on the UI thread right after the worker starts; the handler dismisses it on
		// message 0.
		progressDialog.show();// 显示进度框
	}

	/**
	 * For colour "1", an active, non-cloud row for the number with rule 5 is switched to rule 1
	 * instead of gaining a second row. Otherwise, if a row already has rule colour it reports a
	 * duplicate, else it inserts a new row with that rule. The else branch mirrors this, moving a
	 * rule-1 row to rule 5.
	 */
	private void addDataBase(String phoneNum) {
		if ("1".equals(color)) {
			// The number is bound through the ? placeholder; only rows with is_delete and is_cloud
			// both 0 count.
			Cursor c = this.getContentResolver().query(
					FireWallProvider.CONTENT_URI2, null,
					" judge_condition = ?"
							+ " and is_delete = 0 and is_cloud = 0 and hold_up_rule = 5",
					new String[] { phoneNum }, null);
			if (c != null && c.getCount() != 0) {
				// 数据表中的号码与要添加的号码一致时，对数据表中的该条记录进行修改
				c.moveToFirst();
				String id = c.getString(c
						.getColumnIndex("_id"));
				ContentValues values = new ContentValues();
				values.put(
						"hold_up_rule",
						"1");
				// Only the first match (moveToFirst) is updated, by its _id.
				this.getContentResolver().update(FireWallProvider.CONTENT_URI2,
						values, " _id = " + id, null);
				c.close();
				Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			} else {
				// 判断用户修改后是否重复
				Cursor cursor = this.getContentResolver().query(
						FireWallProvider.CONTENT_URI2,
						null,
						" judge_condition = ?"
								+ " and is_delete = 0 and is_cloud = 0 and hold_up_rule = ?",
						new String[] { phoneNum, color }, null);

				if (cursor != null && cursor.getCount() != 0) {
					Toast.makeText(this, "添加失败，此号码已存在", Toast.LENGTH_LONG)
							.show();
					c.close();
				} else {
					ContentValues con = new ContentValues();
					con.put("hold_up_rule",
							color);
					con.put("judge_condition",
							phoneNum);
					con.put(
							"is_delete",
							0);
					con.put(
							"is_cloud",
							0);
					// New rows start with is_delete and is_cloud at 0, so the lookups above will
					// match them on later adds.
					this.getContentResolver().insert(
							FireWallProvider.CONTENT_URI2, con);
					Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// Looks for the number among rule-1 rows so it can be moved to rule 5.
			Cursor c = this.getContentResolver().query(
					FireWallProvider.CONTENT_URI2, null,
					" judge_condition = ?"
							+ " and is_delete = 0 and is_cloud = 0 and hold_up_rule = 1",
					new String[] { phoneNum }, null);
			if (c != null && c.getCount() != 0) {
				// 数据表中的号码与要添加的号码一致时，对数据表中的该条记录进行修改
				c.moveToFirst();
				String id = c.getString(c
						.getColumnIndex("_id"));
				ContentValues values = new ContentValues();
				values.put(
						"hold_up_rule",
						"5");
				this.getContentResolver().update(FireWallProvider.CONTENT_URI2,
						values, " _id = " + id, null);
				c.close();
				Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			} else {
				// 判断用户修改后是否重复
				Cursor cursor = this.getContentResolver().query(
						FireWallProvider.CONTENT_URI2,
						null,
						" judge_condition = ?"
								+ " and is_delete = 0 and is_cloud = 0 and hold_up_rule = ?",
						new String[] { phoneNum, color }, null);

				if (cursor != null && cursor.getCount() != 0) {
					Toast.makeText(this, "添加失败，此号码已存在", Toast.LENGTH_LONG)
							.show();
					c.close();
				} else {
					ContentValues con = new ContentValues();
					con.put("hold_up_rule",
							color);
					con.put("judge_condition",
							phoneNum);
					con.put(
							"is_delete",
							0);
					con.put(
							"is_cloud",
							0);
					this.getContentResolver().insert(
							FireWallProvider.CONTENT_URI2, con);
					Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
