/*
 * Shows the schedule entries the current user has issued to others, fetched from the server, and
 * lets the user act on each one through a pick list. onCreate binds the views, starts the
 * asynchronous fetch and installs an empty adapter. When the fetch returns rows, getList turns
 * them into TodayViewBean items, looks up contact names in the local database, and swaps in a new
 * adapter whose click handler opens the action dialog. Edits open TodayViewManage with the bean as
 * JSON. Deletions go through a confirm dialog and set isNeedRefresh, and that flag decides whether
 * leaving restarts MainActivity or just finishes.
 */
package com.emp.merge.todayview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.util.Log;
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
import com.emp.merge.todayview.adapter.TodayViewReleaseListAdapter;
import com.emp.merge.todayview.bean.TodayViewBean;
import com.emp.merge.todayview.database.TodayViewData;
import com.dorbebex.mobilebean.CalendarBean;

import emp.view.Login.R;
import emp.view.businessContacts.database.EnterpriseContactsProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayViewReleaseList extends BaseActivity{
	private List<TodayViewBean> tbList;//日程列表集合
	private TodayViewReleaseListAdapter ta;
	private ListView listView1;
	private TextView topbar_title;
	private Button button1;
	/**
	 * getList and saveCustomerSpace use these three formatters; the combined pattern expects the
	 * date and the time joined by exactly one space.
	 */
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Set only after a delete; it makes both the back key and the back button relaunch
	 * MainActivity instead of just closing.
	 */
	private boolean isNeedRefresh = false;
	private boolean isDayList=false;
	/**
	 * The order of these choices must match cases 0, 1 and 2 in showListDialog: edit, delete,
	 * follow.
	 */
	private String[] cz = new String[] { "编辑", "删除" ,"关注"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.todayview_release_list);
		
		listView1 = (ListView) findViewById(R.id.listView1);
		button1 = (Button) findViewById(R.id.button1);
		tbList = new ArrayList<TodayViewBean>();//初始化日程内容集合
		
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		//调用获取集合方法
		getData();
		button1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isNeedRefresh)
				{
					jump2main();
				} else
				{
					finish();
				}

			}
		});
		// This adapter has no name map and its click handler only reads the item; getList replaces
		// both once data arrives.
		ta = new TodayViewReleaseListAdapter(this, tbList, null);
		listView1.setAdapter(ta);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ta.getItem(arg2);// 获取集合需要操作的数据对象
			}
		});
	}
	//重写ｂａｃｋ键
	@Override
	public void onBackPressed()
	{

		if (isNeedRefresh)
		{
			jump2main();
		} else
		{
			finish();
		}
	}
	//执行返回方法
	private void jump2main()
	{
		// Finishes first, then starts MainActivity with isNeedRefresh=true; the tab class array is
		// set before the intent so MainActivity builds these three tabs.
		this.finish();
		Map<String, String> map = new HashMap<String, String>();
		map.put("isNeedRefresh", "true");
		MainActivity.ConValue.mTabClassArray = new Class[] {TodayViewActivity.class,Tab1Activity.class, Tab2Activity.class};
		IntentUtil.intentSysDefault(this, MainActivity.class, map);
		UserSession.MESSAGE_CONTENT_LAST = "";
		UserSession.ATTACHMENT_TYPE_ICON = "";

	}
	//跳转日程管理页面
	private void jump2manage()
	{
		IntentUtil.intentSysDefault(this, TodayViewManage.class, null);
	}
	//弹出小的对话框
	private void showListDialog(String[] arg, final TodayViewBean gb)
	{
		new AlertDialog.Builder(this)
				.setTitle("操作")
				.setItems(arg, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case 0:
							// Way 0 marks an entry made locally, and any other way is refused.
							// Every item built in getList gets way 1, so on this screen both edit
							// and delete show the refusal toast.
							if(gb.getTv_way()==0){
								jump2Edit(gb);
							}else{
								Toast.makeText(TodayViewReleaseList.this, "下达行程不能编辑哦！", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							if(gb.getTv_way()==0){
								deleteData(gb);
							}else{
								Toast.makeText(TodayViewReleaseList.this, "下达行程不能删除哦！", Toast.LENGTH_SHORT).show();
							}
							break;
                       case 2:
                    	   saveCustomerSpace(gb);
                    	   break;
						default:
							break;
						}
					}
				}).show();
	}
	//日程关注操作
		private void saveCustomerSpace(TodayViewBean gb) {
			// A null bean does nothing. A date or time the combined formatter can't parse throws
			// before save2, so no toast appears and the error is only printed.
			if (gb != null) {
				try {
					CustomerSpaceBean csb = new CustomerSpaceBean();
					csb.setC_context(gb.getTv_context());
					csb.setC_time(gb.getTv_date() + " " + gb.getTv_time());
					Date dt_date = sdf.parse(gb.getTv_date() + " "
							+ gb.getTv_time());
					// Milliseconds since the epoch for the local date-time, stored beside the text
					// form.
					Long l_date = dt_date.getTime();

					csb.setC_time_long(l_date);
					csb.setC_title(gb.getTv_title());
					csb.setConcern(0);
					csb.setMyphone(UserSession.USER_NAME);
					csb.setN_id(gb.get_id());
					csb.setType(2);
					CustomerSpaceData.save2(TodayViewReleaseList.this, csb);
					Toast.makeText(TodayViewReleaseList.this, "关注成功，请进入客户空间查看",
							Toast.LENGTH_SHORT).show();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

		}
	//删除日程方法
	private void deleteData(final TodayViewBean gb)
	{
		try {
			String str = "您确定要删除此项日程安排?";
			// Only the positive button calls delete; cancel closes the dialog with no change.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.question)
					.setTitle(str)
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									delete(gb);
								}
							})
					.setNegativeButton(
							"取消",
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
	//删除日程
	private void delete(TodayViewBean gb)
	{
		// Removes the local database copy first, then the row from the adapter's list, then
		// redraws. List.remove matches by equals, and the bean passed in is the one the click
		// handler took from the adapter.
		TodayViewData.delete1(this, gb, UserSession.USER_NAME);// 删除本地
																	// 日程信息
		ta.getTbList().remove(gb);
		ta.notifyDataSetChanged();

		Toast.makeText(this, "删除完毕", Toast.LENGTH_SHORT).show();
		// After a delete, leaving must reload the main tabs.
		isNeedRefresh = true;

	}
	//调用修改日程方法
	private void jump2Edit(TodayViewBean gb)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("cz", "Edit");
		// The whole bean goes as JSON under "data" with cz=Edit, and TodayViewManage receives both
		// as extras.
		String data = SystemTool.gson.toJson(gb);
		map.put("data",data);
		if (isDayList)
		{
			map.put("mainjump", "mainjump");
		}
		IntentUtil.intentSysDefault(this, TodayViewManage.class, map);
	}
	/**
	 * 获取日程集合
	 */
	private void getData()
	{
		CalendarBean cb = new CalendarBean();
		cb.setMobile_from(UserSession.USER_NAME);
		// Asks service.getCalendar for entries whose sender is the current user and shows a wait
		// message; success receives the reply as a list of CalendarBean.
		ConnectionTool.connRetObjEnterprise3(this,
				"service.getCalendar",
				"正在查询，请稍等...", cb, CalendarBean.class, true,
				new ConnCallBack()
				{
					@SuppressWarnings("unchecked")
					@Override
					public void success(Object obj) throws Exception
					{
						List<CalendarBean> db = (List<CalendarBean>) obj;
						// A null or empty reply keeps the empty placeholder adapter, and error
						// leaves the screen as it is.
						if (db != null && db.size() > 0)
						{
							getList(db);
						}
					}
					@Override
					public void error()
					{

					}
				});
	}
	/**
	 * 解析集合
	 * @param list
	 */
	private void getList(List<CalendarBean> list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			CalendarBean cb = list.get(i);

			try
			{
				String str_date = cb.getTv_date();// 日期字符串
				String str_time = cb.getTv_time();// 时间段字符串格式

				// Skips a row whose date or time is null, empty or the literal text "null". Other
				// bad formats throw ParseException, which is caught per row, so the remaining rows
				// still load.
				if (str_date != null && !str_date.equals("")
						&& !str_date.equals("null") && str_time != null
						&& !str_time.equals("") && !str_time.equals("null"))
				{// 过滤错误数据
					Long l_date = sdf_date.parse(str_date).getTime();
					// A time on its own parses onto the formatter's base day, so l_time is a
					// time-of-day offset in the default zone; in a UTC zone, "08:00" gives
					// 28800000.
					Long l_time = sdf_time.parse(str_time).getTime();
					String str_datetime = str_date + " " + str_time;
					Date dt_datetime = sdf.parse(str_datetime);
					Long l_datetime = dt_datetime.getTime();
					// 集合的赋值
					TodayViewBean new_tb = new TodayViewBean();
					new_tb.setMyphone(UserSession.USER_NAME);
					new_tb.setTv_context(cb.getTv_content());
					new_tb.setTv_date(str_date);
					new_tb.setTv_Date_long(l_date);
					new_tb.setTv_state(cb.getTv_state());
					new_tb.setTv_time(str_time);
					new_tb.setTv_Time_Long(l_time);
					new_tb.setTv_title(cb.getTv_title());
					new_tb.setTv_type(cb.getTv_type());
					new_tb.setN_id(cb.getTv_id());
					// Way 1 marks the entry as one this user issued.
					new_tb.setTv_way(1);
					new_tb.setTv_to_phone(cb.getMobile_to());
					tbList.add(new_tb);
				}

			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		// Names are looked up once for all rows. The new adapter gets them, and the click handler
		// now opens the action dialog.
		Map<String, String> name_map = QueryAllPerson();
		ta = new TodayViewReleaseListAdapter(this, tbList, name_map);
		listView1.setAdapter(ta);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TodayViewBean gb = (TodayViewBean) ta.getItem(arg2);// 获取集合需要操作的数据对象
				showListDialog(cz, gb);
			}
		});
	}	
	//从本地数据库中查询出该电话号码以及客户姓名的集合对象
	private Map<String, String> QueryAllPerson() {
		Map<String, String> ret_map = new HashMap<String, String>();
		String phone = UserSession.USER_NAME;
		// With no session user, this falls back to the saved login. userName is used only when the
		// prefs hold more than one entry and autoLogin is "0"; otherwise phone stays null or
		// empty.
		if (phone == null || phone.equals("")) {
			SharedPreferences sp = getSharedPreferences(
					"autoLoginFile", Context.MODE_PRIVATE);

			Map<String, String> map = (Map<String, String>) sp.getAll();
			if (map.size() > 1) {
				String is_autologin = map.get("autoLogin");
				if ("0".equals(is_autologin)) {
					phone = map.get("userName");
				}
			}
		}
		// 转义单引号，防止拼接进SQL时被注入
		String safePhone = phone == null ? null : phone.replace("'", "''");
		// Joins each employee to its group row (contact type 0) and company row, all owned by the
		// same phone, sorted by employee name.
		String sql = "SELECT  e.n_id      as n_id    ,      e.c_mobile  as  c_mobile  ,      e.c_name    as  c_name  ,      e.c_mail     as c_mail   ,      e.b_photo    as b_photo   ,      e.c_position  as c_position  ,      e.n_sex       as n_sex  ,      e.c_brithday   as c_brithday ,      e.c_officephone  as c_officephone,      e.c_summary     as c_summary ,      e.n_provice    as n_provice ,      e.n_list_id    as n_list_id ,      e.c_creater    as c_creater ,      e.c_date       as c_date ,      e.n_groupid    as n_groupid ,      e.n_operation  as n_operation ,      e.n_companyId  as n_companyId ,      e.c_homephone  as c_homephone , e.c_recv       as c_recv      , c.c_name as groupname ,  c1.c_name as companyname  FROM contacts_group AS c,employe_data AS e,contacts_group AS c1 WHERE e.n_groupid = c.n_id and e.n_companyId = c1.n_id  and c.n_txltype = 0 and e.my_phone = '"
				+ safePhone
				+ "' and c1.my_phone = '"
				+ safePhone
				+ "' and c.my_phone = '"
				+ safePhone + "' order by e.c_name ";
		Log.e("sql", sql);
		Cursor c = EnterpriseContactsProvider.select_sql(sql);
		// Builds a mobile-to-name map. If two rows share a mobile, the later row in name order
		// wins. A null or empty cursor returns an empty map.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				String to_phone = c.getString(c.getColumnIndex("c_mobile"));
				String to_name = c.getString(c.getColumnIndex("c_name"));
				ret_map.put(to_phone, to_name);
			}
			c.close();
			return ret_map;
		} else {
			return ret_map;
		}

	}
	
	

}
