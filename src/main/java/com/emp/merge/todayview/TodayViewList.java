/*
 * Lists the current user's schedule entries and runs actions on them. On create it loads every
 * provider row for UserSession.USER_NAME into tbList; an intent carrying list=list replaces that
 * with one day's JSON-decoded entries and sets isDayList. Tapping an entry opens an action menu.
 * Edit and delete apply only to tv_way 0 entries, follow copies the entry into the customer space
 * store, and reply marks another kind of unfinished entry done on the server and then locally.
 * Deleting, or an isNeedRefresh=true extra, makes leaving the screen restart MainActivity instead
 * of just finishing.
 */
package com.emp.merge.todayview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.TodayViewActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.customerspace.bean.CustomerSpaceBean;
import com.emp.merge.customerspace.database.CustomerSpaceData;
import com.emp.merge.todayview.adapter.TodayViewListAdapter;
import com.emp.merge.todayview.bean.TodayViewBean;
import com.emp.merge.todayview.database.TodayViewData;
import com.emp.merge.todayview.database.TodayViewProvider;
import com.google.gson.reflect.TypeToken;
import com.dorbebex.mobilebean.CalendarBean;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayViewList extends BaseActivity {
	private List<TodayViewBean> tbList;
	private ListView listView1;
	private Button button1;
	private Button button2;
	private TodayViewListAdapter ta;
	private TextView topbar_title;
	// 定义一个显示系统时间的格式
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
	/**
	 * Parses the yyyy-MM-dd date and HH:mm time strings that getData builds, joined by one space,
	 * back into a moment when an entry is followed.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Set by a delete here or by the launching intent; while true, both the back button and
	 * button1 go through jump2main.
	 */
	private boolean isNeedRefresh = false;
	/**
	 * True when the entries came from the intent for a single day; edits started from that view
	 * add a mainjump extra.
	 */
	private boolean isDayList = false;
	/**
	 * The order of these labels fixes the which values handled in showListDialog: 0 edit, 1
	 * delete, 2 follow, 3 reply.
	 */
	private String[] cz = { "编辑", "删除", "关注", "回复" };
	/**
	 * Only index 1, the second label, triggers a reply in showListReplyDialog; choosing index 0
	 * does nothing.
	 */
	private String[] hf={"未完成","已完成"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.todayview_list);
		listView1 = (ListView) findViewById(R.id.listView1);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		tbList = new ArrayList<TodayViewBean>();
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		// Provider rows are loaded first; a day list passed in the intent below replaces tbList
		// entirely.
		getData();
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNeedRefresh) {
					jump2main();
				} else {
					TodayViewList.this.finish();
				}
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jump2manage();
			}
		});
		if (getIntent().getStringExtra("list") != null
				&& getIntent().getStringExtra("list").equals("list")) {
			String data = getIntent().getStringExtra("data");
			Type listRet = new TypeToken<List<TodayViewBean>>() {
			}.getType();
			// The adapter is built only after this point, so it receives whichever list ends up in
			// tbList.
			tbList = SystemTool.gson.fromJson(data, listRet);
			String date = getIntent().getStringExtra("date");
			topbar_title.setText(date + "日程安排");
			isDayList = true;
		}
		if (getIntent().getStringExtra("isNeedRefresh") != null
				&& getIntent().getStringExtra("isNeedRefresh").equals("true")) {
			isNeedRefresh = true;
		}
		ta = new TodayViewListAdapter(TodayViewList.this, tbList);
		listView1.setAdapter(ta);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position; a null item opens no menu.
				TodayViewBean gb = ta.getItem(arg2);
				if (gb != null) {
					showListDialog(cz, gb);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (isNeedRefresh) {
			jump2main();
		} else {
			finish();
		}
	}

	/**
	 * Finishes this screen, sets MainActivity's tab classes so the first tab is TodayViewActivity,
	 * restarts it with isNeedRefresh=true, and clears two UserSession strings.
	 */
	private void jump2main() {
		this.finish();
		Map<String, String> map = new HashMap<String, String>();
		map.put("isNeedRefresh", "true");
		Class<?>[] mTabClassArray = { TodayViewActivity.class,
				Tab1Activity.class, Tab2Activity.class };
		MainActivity.ConValue.mTabClassArray = mTabClassArray;
		IntentUtil.intentSysDefault(this, MainActivity.class, map);
		UserSession.MESSAGE_CONTENT_LAST="";
		UserSession.ATTACHMENT_TYPE_ICON="";
	}

	private void jump2manage() {
		IntentUtil.intentSysDefault(this, TodayViewManage.class, null);
	}

	private void showListDialog(String[] arg, final TodayViewBean gb) {
		new AlertDialog.Builder(this).setTitle("操作").setItems(arg,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Only tv_way 0 entries may be edited or deleted; any other value gets
							// a toast and no action.
							if (gb.getTv_way() == 0) {
								jump2Edit(gb);
							} else {
								Toast.makeText(TodayViewList.this,
										"下达行程不能编辑哦！", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case 1:
							if (gb.getTv_way() == 0) {
								deleteData(gb);
							} else {
								Toast.makeText(TodayViewList.this,
										"下达行程不能删除哦！", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case 2:
							saveCustomerSpace(gb);
							break;
						case 3:
							if (gb.getTv_way()==0){
								Toast.makeText(TodayViewList.this,"只有下达行程才能回复哦", Toast.LENGTH_SHORT)
									.show();
							}else{
								// Only state 0 opens the reply choices; state 1 gets a toast, and
								// any other state does nothing.
								if (gb.getTv_state()==0){
									showListReplyDialog(hf,gb);
								}else if(gb.getTv_state()==1){
									Toast.makeText(TodayViewList.this,"日程已完成,无需回复了!",Toast.LENGTH_SHORT)
											.show();
								}
							}
							break;
						default:
							break;
						}
					}
				}).show();
	}

	private void showListReplyDialog(String[] arg, final TodayViewBean gb) {
		new AlertDialog.Builder(this).setTitle("操作").setItems(arg,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// 只有选择“已完成”时才回复
						case 1:
							reply(gb);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Sends the server id n_id with state 1 to service.updateCalendarState. The bean, the list and
	 * the local database change only when the callback receives the Integer 1, so a failed call
	 * leaves the entry unfinished and the user can reply again.
	 */
	private void reply(final TodayViewBean gb){
		CalendarBean cb=new CalendarBean();
		cb.setTv_id(gb.getN_id());
		cb.setTv_state(1);
		ConnectionTool.connRetObjEnterprise3(this, "service.updateCalendarState",
				"正在处理，请稍等...", cb, CalendarBean.class, false,
				new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						Integer db=(Integer) obj;
						// Any value other than 1 is handled the same way as a connection error.
						if (db==1){
							gb.setTv_state(1);
							ta.notifyDataSetChanged();
							TodayViewData.updatestate(TodayViewList.this,gb,UserSession.USER_NAME);
							Toast.makeText(TodayViewList.this, "回复完毕",
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(TodayViewList.this, "回复失败了！，再来一次吧",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void error() {
						Toast.makeText(TodayViewList.this, "回复失败了！，再来一次吧",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Copies the entry into the customer space store with type 2 and concern 0, keyed by its local
	 * _id. The time is stored as text and also as epoch millis parsed with sdf. If parsing fails,
	 * the stack trace is printed and nothing is saved or shown, because the exception is thrown
	 * before save2.
	 */
	private void saveCustomerSpace(TodayViewBean gb) {
		if (gb != null) {
			try {
				CustomerSpaceBean csb = new CustomerSpaceBean();
				csb.setC_context(gb.getTv_context());
				csb.setC_time(gb.getTv_date() + " " + gb.getTv_time());
				Date dt_date = sdf.parse(gb.getTv_date() + " "
						+ gb.getTv_time());
				Long l_date = dt_date.getTime();
				csb.setC_time_long(l_date);
				csb.setC_title(gb.getTv_title());
				csb.setConcern(0);
				csb.setMyphone(UserSession.USER_NAME);
				csb.setN_id(gb.get_id());
				csb.setType(2);
				CustomerSpaceData.save2(this, csb);
				Toast.makeText(this, "关注成功，请进入客户空间查看", Toast.LENGTH_SHORT)
						.show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks for confirmation first; only the positive button calls delete, while cancel just closes
	 * the dialog.
	 */
	private void deleteData(final TodayViewBean gb) {
		try {
			String str = "您确定要删除此项日程安排?";
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.question)
					.setTitle(str)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									delete(gb);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the row from the database for the current user, then from the adapter's list, and
	 * sets isNeedRefresh so that leaving reloads the main screen.
	 */
	private void delete(final TodayViewBean gb) {
		TodayViewData.delete1(this, gb, UserSession.USER_NAME);
		ta.getTbList().remove(gb);
		ta.notifyDataSetChanged();
		Toast.makeText(this, "删除完毕", Toast.LENGTH_SHORT).show();
		isNeedRefresh=true;
	}

	/**
	 * Opens TodayViewManage in edit mode with the entry serialized as JSON in the data extra.
	 */
	private void jump2Edit(final TodayViewBean tb) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cz", "Edit");
		String data = SystemTool.gson.toJson(tb);
		map.put("data", data);
		if (isDayList) {
			map.put("mainjump", "mainjump");
		}
		IntentUtil.intentSysDefault(this, TodayViewManage.class, map);
	}

	/**
	 * Queries rows whose my_phone equals the current user, ordered by tv_date ascending, and
	 * rebuilds tbList from them. tv_date and tv_time are read as epoch millis and formatted into
	 * yyyy-MM-dd and HH:mm strings, and the raw longs are kept on the bean as well. A null cursor
	 * leaves tbList untouched, and the finally block closes the cursor even if reading a column
	 * throws.
	 */
	private void getData() {
		String where = "my_phone = ?";
		String[] whereArgs = { String.valueOf(UserSession.USER_NAME) };
		Cursor c=getContentResolver().query(TodayViewProvider.CONTENT_URI1,
				null, where, whereArgs, " tv_date asc");
		Long tv_date_long=0L;
		try{
		if (c != null) {
			tbList.clear();
			// Visits rows by absolute position, turning each row into one bean in query order.
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				int _id = c.getInt(c
						.getColumnIndex("_id"));
				// The phone comes from the session, not from the row; the where clause has already
				// limited rows to this user.
				String phone = UserSession.USER_NAME;
				String tv_context = c
						.getString(c
								.getColumnIndex("tv_context"));
				tv_date_long = c.getLong(c
						.getColumnIndex("tv_date"));
				int state = c.getInt(c
						.getColumnIndex("tv_state"));
				Long tv_time_long = c
						.getLong(c
								.getColumnIndex("tv_time"));
				String tv_title = c
						.getString(c
								.getColumnIndex("tv_title"));
				int tv_type = c.getInt(c
						.getColumnIndex("tv_type"));
				Date dt = new Date(tv_date_long);
				Date dt_time = new Date(tv_time_long);
				String tv_date = sdf_date.format(dt);
				String tv_time = sdf_time.format(dt_time);
				int n_id = c.getInt(c
						.getColumnIndex("n_id"));
				int tv_way = c.getInt(c
						.getColumnIndex("tv_way"));
				TodayViewBean tb = new TodayViewBean();
				tb.setMyphone(phone);
				tb.set_id(_id);
				tb.setTv_context(tv_context);
				tb.setTv_date(tv_date);
				tb.setTv_Date_long(tv_date_long);
				tb.setTv_state(state);
				tb.setTv_time(tv_time);
				tb.setTv_Time_Long(tv_time_long);
				tb.setTv_title(tv_title);
				tb.setTv_type(tv_type);
				tb.setN_id(n_id);
				tb.setTv_way(tv_way);
				tbList.add(tb);
			}
		}} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
