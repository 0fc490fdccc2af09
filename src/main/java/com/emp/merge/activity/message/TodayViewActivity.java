/*
 * Shows the local schedule entries for the date on the date button, lets the user pick another
 * date, and opens the screens for creating, issuing, listing and released schedules. onResume and
 * every date change rebuild dayList in place from TodayViewData for the logged-in user, ordered by
 * time, and notify the adapter that holds the same list. On create it also asks the server for
 * calendar entries sent to this user. Each entry not yet saved locally is stored with tv_way 1; an
 * alarm is scheduled when its type and state allow it and the reminder time is still ahead, and
 * the day is then reloaded.
 */
package com.emp.merge.activity.message;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbebex.mobilebean.CalendarBean;
import com.emp.merge.Contacts.DepartmentTodayViewMainFragmentActivity;
import com.emp.merge.todayview.TodayViewList;
import com.emp.merge.todayview.TodayViewManage;
import com.emp.merge.todayview.TodayViewReleaseList;
import com.emp.merge.todayview.adapter.TodayViewAdapter;
import com.emp.merge.todayview.bean.TodayViewBean;
import com.emp.merge.todayview.database.TodayViewData;

import emp.view.Login.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日视图（主框架的第一个页签）：所选日期的日程，新建、下达、查看全部日程，
 * 并把别人下达给我的行程取到本地。
 */
public class TodayViewActivity extends BaseActivity {
	/**
	 * These formats use the device's default locale and time zone, so the day and time values
	 * stored and queried depend on them.
	 */
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// 提醒方式（同 TodayViewManage）对应的提前毫秒数，0 为不提醒
	private static final long[] REMIND_BEFORE = { 0L, 0L, 300000L, 900000L, 1800000L, 3600000L,
			7200000L, 86400000L, 172800000L };

	private Button dateButton;
	private ListView listView1;
	private TextView emptyView;
	/**
	 * Shared with the adapter. It is cleared and refilled, never replaced, so the adapter keeps
	 * seeing it.
	 */
	private List<TodayViewBean> dayList = new ArrayList<TodayViewBean>();
	private TodayViewAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.todayview);
		dateButton = (Button) findViewById(R.id.Button01);
		listView1 = (ListView) findViewById(R.id.listView1);
		emptyView = (TextView) findViewById(R.id.textView1);
		// Starts at today's date. This text is the only record of the selected day; loadDay and
		// pickDate parse it back.
		dateButton.setText(sdf_date.format(new Date()));
		dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate();
			}
		});
		adapter = new TodayViewAdapter(this, dayList);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				jump2DayList();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mainjump", "mainjump");
				IntentUtil.intentSysDefault(TodayViewActivity.this, TodayViewManage.class, map);
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(TodayViewActivity.this,
						DepartmentTodayViewMainFragmentActivity.class, null);
			}
		});
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(TodayViewActivity.this, TodayViewList.class, null);
			}
		});
		findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(TodayViewActivity.this, TodayViewReleaseList.class, null);
			}
		});
		getReceivedCalendar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadDay();
	}

	private void pickDate() {
		// If parsing fails, the dialog opens on the current date.
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf_date.parse(dateButton.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// set changes only year, month and day; the time of day stays at now, and only the
				// date part reaches the button text.
				picked.set(year, monthOfYear, dayOfMonth);
				dateButton.setText(sdf_date.format(picked.getTime()));
				loadDay();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 读取所选日期的本地日程 */
	private void loadDay() {
		dayList.clear();
		Cursor c = null;
		try {
			String date = dateButton.getText().toString();
			// The day is queried as the millisecond value of its local midnight, so stored rows
			// must hold the same value.
			long dayLong = sdf_date.parse(date).getTime();
			c = TodayViewData.select(this, null, "my_phone = ? and tv_date = ?",
					new String[] { String.valueOf(UserSession.USER_NAME), String.valueOf(dayLong) }, "tv_time asc");
			// Fields are read by column name. The date text and day value come from the button,
			// not from the row.
			while (c != null && c.moveToNext()) {
				TodayViewBean tb = new TodayViewBean();
				tb.set_id(c.getInt(c.getColumnIndex("_id")));
				tb.setMyphone(UserSession.USER_NAME);
				tb.setTv_title(c.getString(c.getColumnIndex("tv_title")));
				tb.setTv_context(c.getString(c.getColumnIndex("tv_context")));
				tb.setTv_Date_long(dayLong);
				tb.setTv_date(date);
				long timeLong = c.getLong(c.getColumnIndex("tv_time"));
				tb.setTv_Time_Long(timeLong);
				tb.setTv_time(sdf_time.format(new Date(timeLong)));
				tb.setTv_state(c.getInt(c.getColumnIndex("tv_state")));
				tb.setTv_type(c.getInt(c.getColumnIndex("tv_type")));
				tb.setN_id(c.getInt(c.getColumnIndex("n_id")));
				tb.setTv_way(c.getInt(c.getColumnIndex("tv_way")));
				dayList.add(tb);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Runs after success and after a parse failure alike; after a failure the list stays empty
		// and the empty text shows.
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(dayList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 当天日程列表（可编辑、删除、回复） */
	private void jump2DayList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("list", "list");
		map.put("data", SystemTool.gson.toJson(dayList));
		map.put("date", dateButton.getText().toString());
		IntentUtil.intentSysDefault(this, TodayViewList.class, map);
	}

	/** 取别人下达给我的行程，本地没有的存为“下达行程”并设置提醒 */
	private void getReceivedCalendar() {
		CalendarBean cb = new CalendarBean();
		cb.setMobile_to(UserSession.USER_NAME);
		// The request carries only the recipient; the success callback acts only when the result
		// is a List.
		ConnectionTool.connRetObjEnterprise3(this, "service.getCalendar", null, cb, CalendarBean.class, false,
				new ConnCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void success(Object obj) throws Exception {
						if (obj instanceof List) {
							saveReceived((List<CalendarBean>) obj);
							// Reloads so entries just saved for the shown date appear.
							loadDay();
						}
					}

					@Override
					public void error() {
					}
				});
	}

	/**
	 * Null entries, entries without date or time, and ones already saved are skipped. A parse
	 * failure before the save leaves that entry unsaved; a failure when building the reminder time
	 * leaves it saved without an alarm.
	 */
	private void saveReceived(List<CalendarBean> list) {
		for (CalendarBean cb : list) {
			if (cb == null || cb.getTv_date() == null || cb.getTv_time() == null || isSaved(cb.getTv_id())) {
				continue;
			}
			try {
				TodayViewBean tb = new TodayViewBean();
				tb.setMyphone(UserSession.USER_NAME);
				tb.setTv_title(cb.getTv_title());
				tb.setTv_context(cb.getTv_content());
				tb.setTv_date(cb.getTv_date());
				tb.setTv_Date_long(sdf_date.parse(cb.getTv_date()).getTime());
				tb.setTv_time(cb.getTv_time());
				// Parsing only "HH:mm" yields the time of day counted from the format's base date,
				// not a full timestamp.
				tb.setTv_Time_Long(sdf_time.parse(cb.getTv_time()).getTime());
				tb.setTv_state(cb.getTv_state());
				tb.setTv_type(cb.getTv_type());
				// The server's tv_id is kept as n_id, which isSaved matches to skip entries seen
				// before.
				tb.setN_id(cb.getTv_id());
				tb.setTv_way(1);
				// save1 returns the local row id, which later becomes the alarm's request code.
				tb.set_id(TodayViewData.save1(this, tb, UserSession.USER_NAME));
				int type = cb.getTv_type();
				// Only pending entries (state 0) with a type inside the table get a reminder.
				// Example: an entry at 10:00 with type 5 gets an alarm at 9:00, and none if 9:00
				// has already passed.
				if (type > 0 && type < REMIND_BEFORE.length && cb.getTv_state() == 0) {
					long at = sdf.parse(cb.getTv_date() + " " + cb.getTv_time()).getTime() - REMIND_BEFORE[type];
					if (at > System.currentTimeMillis()) {
						createAlarm(tb, at);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts this user's rows with tv_way 1 and the given n_id; the cursor is closed on every
	 * path.
	 */
	private boolean isSaved(int nId) {
		Cursor c = TodayViewData.select(this, new String[] { "_id" }, "my_phone = ? and tv_way = 1 and n_id = ?",
				new String[] { String.valueOf(UserSession.USER_NAME), String.valueOf(nId) }, null);
		try {
			return c != null && c.getCount() > 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** 提醒闹钟：到时发出 android.alarm.emp.action 广播（AlarmReceiver） */
	private void createAlarm(TodayViewBean tb, long time) {
		Intent intent = new Intent("android.alarm.emp.action");
		intent.putExtra("intent.extra.alarm_raw", SystemTool.gson.toJson(tb));
		// The row id is the request code, so distinct entries get distinct PendingIntents.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, tb.get_id(), intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}
}
