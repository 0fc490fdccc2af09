/*
 * Collects a schedule entry (title, content, date, time and reminder code) plus a set of recipient
 * phone numbers, publishes it to a server and then asks the server to send a timed text message to
 * those numbers. onCreate binds the views and calls init, which fills the date and time buttons
 * from the clock or from an entry passed for editing, wires the buttons, builds the recipient chip
 * area and loads recipients from the intent or UserSession. Typed numbers become chips through
 * createView1, which also appends to selectContactList, and tapping a chip removes both. save
 * builds one CalendarBean per recipient and fills tels, and releaseTodayView hands on to
 * TimingGroupSend only after a positive server count. TimingGroupSend reads tels and the mYear to
 * mMinute fields, which init and the picker callbacks keep up to date.
 */
package com.emp.merge.todayview;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.BaseActivity;
import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.emp.util.Validation;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.emp.merge.Contacts.DepartmentTodayViewMainFragmentActivity;
import com.emp.merge.activity.message.TodayViewActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.todayview.bean.TodayViewBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dorbebex.mobilebean.CalendarBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.publicService.model.CommitTimeSendBean;

import emp.view.Login.R;
import emp.view.ui.MyViewGroup;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class TodayViewTask extends BaseActivity {

	/**
	 * button1 closes the screen, button2 saves, Button01 shows and picks the date, button3 shows
	 * and picks the time, and Button02 picks the reminder code.
	 */
	private Button button1,button2,button3,Button01,Button02;
    private EditText editText1,editText2;
	private boolean isEdit=false;
	/**
	 * save parses the date button text with sdf_date, the time button text with sdf_time and both
	 * joined by a space with sdf, so the button texts must keep these patterns.
	 */
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private boolean isJump2main=false;
	/**
	 * Entry parsed from the "data" extra when the screen opens in edit mode.
	 */
	private TodayViewBean currentTB;
	private String str_type_1 = "无";
	private String str_type_2 = "事件发生时";
    private String str_type_3 = "提前5分钟";
    private String str_type_4 = "提前15分钟";
    private String str_type_5 = "提前30分钟";
    private String str_type_6 = "提前1小时";
    private String str_type_7 = "提前2小时";	
    private String str_type_8 = "提前1天";	
    private String str_type_9 = "提前2天";	
    /**
     * Reminder code from 0 to 8, equal to the index of its label in type_choose; the default 1
     * selects the second label.
     */
    private int int_type = 1;
	/**
	 * The order of this array is what maps a dialog row index to a reminder code in showListDialog
	 * and back to a label in returnTypeStr.
	 */
	private String[] type_choose = { str_type_1, str_type_2, str_type_3, str_type_4, 
			str_type_5, str_type_6, str_type_7, str_type_8, str_type_9 };
	
	private LinearLayout ll;
	private MyViewGroup mvg;
	private EditText etMess;
	/**
	 * Fixed view id given to etMess.
	 */
	private int extiTextId = 100001;
	private int mYear;
    /**
     * Zero-based month, as Calendar.MONTH returns it; it is shifted by one wherever it is shown or
     * sent.
     */
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Inserted characters that, in the text watcher, turn the typed number into a chip.
     */
    private String[] chars = {" ", ","};
    /**
     * Recipients; stays null until a list is loaded or the first chip is created, and save reads
     * it to build one request per entry.
     */
    private List<EnterpriseEmployeBean> selectContactList = null;
    private Calendar c;
    /**
     * Recipient numbers filled by save and read later by TimingGroupSend, so save must run first.
     */
    private String[] tels;
    private View add_btn=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content has been set.
		super.onCreate(savedInstanceState);
		// 设置无标题    
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.todayview_task);
		
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		Button01 = (Button) findViewById(R.id.Button01);
		Button02 = (Button) findViewById(R.id.Button02);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		
		// init dereferences every field bound above, so it must run after these lookups.
		init();
	}
	private void init(){
		// Seeds the working date and time from the current clock; edit mode replaces them further
		// down.
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		
		Button01.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				findDateClick(R.id.Button01);
			}
		});
		
		// The month is shifted by one because Calendar.MONTH counts from zero.
		Button01.setText(new StringBuilder().append(mYear).append("-")
        .append(Validation.dateStyleFilter(mMonth + 1))
        .append("-").append(Validation.dateStyleFilter(mDay)));
		
		button3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				findTimeClick(R.id.button3);
			}
		});
		
		// Hours and minutes below 10 are zero-padded, so 9 and 5 show as "09:05"; findTimeClick
		// relies on the text being exactly five characters.
		button3.setText(new StringBuilder().append(mHour<10?("0"+mHour):(mHour)).append(":")
                .append(mMinute<10?("0"+mMinute):(mMinute)));
		

		button1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		button2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				save();
			}
		});
		
		
		Button02.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				showListDialog(type_choose);
			}
		});
	
		if (getIntent().getStringExtra("mainjump")!= null&&getIntent().getStringExtra("mainjump").equals("mainjump")){
			isJump2main=true;
		}
		
		// Edit mode: the stored entry refills the form, and the working fields are rebuilt from
		// its date and time so the pickers and TimingGroupSend use the stored moment. If that
		// parse fails, the button texts already show the stored values but the fields keep the
		// current clock.
		if(getIntent().getStringExtra("cz") != null&&getIntent().getStringExtra("cz").equals("Edit")){
			isEdit=true;
			if(getIntent().getStringExtra("data") != null){
				try {
					String data = getIntent().getStringExtra("data");
					Type listRet = new TypeToken<TodayViewBean>() {
					}.getType();
					currentTB = SystemTool.gson.fromJson(data, listRet);
					editText1.setText(currentTB.getTv_title());
					Button01.setText(currentTB.getTv_date());
					button3.setText(currentTB.getTv_time());
					editText2.setText(currentTB.getTv_context());
					String typeText = returnTypeStr(currentTB.getTv_type());
					Button02.setText(typeText);
					int_type = currentTB.getTv_type();
					Date dt = sdf.parse(currentTB.getTv_date()+" "+currentTB.getTv_time());
					c.setTimeInMillis(dt.getTime());
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
					mHour = c.get(Calendar.HOUR_OF_DAY);
					mMinute = c.get(Calendar.MINUTE);
				}catch (JsonParseException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// Before opening the department picker, any number still typed in etMess is committed as a
		// chip, and the current recipients (if there are any) go along as JSON under "data"
		// together with the content text.
		add_btn = findViewById(R.id.add_btn);
		add_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset before leaving; init reads contactData when this screen is created again.
				UserSession.contactData = null;
				UserSession.contactIdFlag = -1;
				addButton();
				if (selectContactList != null && selectContactList.size() >= 1) {
					Gson gson = new Gson();
					String data = gson.toJson(selectContactList);
					Map<String, String> map = new HashMap<String, String>();
					map.put("data", data);
					map.put("content", editText2.getText().toString());
					map.put("extra_attachment_type_icon", ""
							+ UserSession.ATTACHMENT_TYPE_ICON);
					IntentUtil
							.intentSysDefault(
									TodayViewTask.this,
									DepartmentTodayViewMainFragmentActivity.class,
									map);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", editText2.getText().toString());
					map.put("extra_attachment_type_icon", ""
							+ UserSession.ATTACHMENT_TYPE_ICON);
					IntentUtil
							.intentSysDefault(
									TodayViewTask.this,
									DepartmentTodayViewMainFragmentActivity.class,
									map);
				}
			}

		});
		// The chip area must exist before the loops below, because createView2 inserts into mvg.
		initMyGroupView();
		try {
			// Each recipient passed in the "list" extra becomes a chip placed before etMess, and
			// the area is resized after each one.
			if (getIntent().getStringExtra("list") != null) {
				String data = getIntent().getStringExtra("list");
				Gson gson = new Gson();
				Type listRet = new TypeToken<List<EnterpriseEmployeBean>>() {
				}.getType();
				selectContactList = gson.fromJson(data, listRet);
				for (EnterpriseEmployeBean cb : selectContactList) {
					createView2(cb.getC_name().trim(), cb.getC_mobile());
					View child = mvg.getChildAt(mvg.getChildCount() - 1);
					// 自动调整高度
					autoHeight(child);
				}
			}
			// Recipients left in the session by the picker are loaded the same way. If both
			// sources are present, the second parse replaces selectContactList, while the chips
			// from both stay in mvg.
			if (UserSession.contactData != null && !(UserSession.contactData.equals(""))) {
				String data = UserSession.contactData;
				Gson gson = new Gson();
				Type listRet = new TypeToken<List<EnterpriseEmployeBean>>() {
				}.getType();
				selectContactList = gson.fromJson(data, listRet);
				for (EnterpriseEmployeBean cb : selectContactList) {
					createView2(cb.getC_name().trim(), cb.getC_mobile());
					View child = mvg.getChildAt(mvg.getChildCount() - 1);
					// 自动调整高度
					autoHeight(child);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	private void showListDialog(String[] items) {
		new AlertDialog.Builder(this).setTitle("操作").setItems(items, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String label=null;
				// The tapped row index becomes the reminder code directly, so row 3 stores code 3
				// and shows the label at index 3.
				switch (which) {
				case 0:
					int_type = 0;
					label = returnTypeStr(int_type);
					Button02.setText(label);
					break;
				case 1:
					int_type = 1;
					label = returnTypeStr(int_type);
					Button02.setText(label);
					break;
				case 2:
					int_type = 2;
					label = returnTypeStr(int_type);
					Button02.setText(label);
					break;
				case 3:
					int_type = 3;
					label = returnTypeStr(int_type);
					Button02.setText(label);
					break;
                case 4:
                    int_type = 4;
                    label = returnTypeStr(int_type);
                    Button02.setText(label);
                    break;
                case 5:
                    int_type = 5;
                    label = returnTypeStr(int_type);
                    Button02.setText(label);
                    break;
                case 6:
                    int_type = 6;
                    label = returnTypeStr(int_type);
                    Button02.setText(label);
                    break;
                case 7:
                    int_type = 7;
                    label = returnTypeStr(int_type);
                    Button02.setText(label);
                    break;
                case 8:
                    int_type = 8;
                    label = returnTypeStr(int_type);
                    Button02.setText(label);
                    break;
				}
			}
		}).show();
	}
	
	private String returnTypeStr(int type){
		// A code outside 0 to 8 leaves the label empty.
		String label="";
		switch (type) {
		case 0:
			label = str_type_1;
			break;
		case 1:
			label = str_type_2;
			break;
		case 2:
			label = str_type_3;
			break;
		case 3:
			label = str_type_4;
			break;
        case 4:
            label = str_type_5;
            break;
        case 5:
            label = str_type_6;
            break;
        case 6:
            label = str_type_7;
            break;
        case 7:
            label = str_type_8;
            break;
        case 8:
            label = str_type_9;
            break;
		}
		return label;
	}
	
	private Long returnMillisecond(int returnmillisecond){
		// Turns a reminder code into a lead time in milliseconds: code 3 gives 15*60*1000 =
		// 900000. Codes 0, 1 and any unknown code give 0. The largest value, 48*60*60*1000 =
		// 172800000, still fits in an int, so the multiplication does not overflow before the
		// cast.
		Long temp_millisecond = 0L;
		switch (returnmillisecond) {
		case 1:
			temp_millisecond = 0L;
			break;
		case 2:
			temp_millisecond = (long) (5 * 60 * 1000);
			break;
		case 3:
			temp_millisecond = (long) (15 * 60 * 1000);
			break;
        case 4:
            temp_millisecond = (long) (30 * 60 * 1000);
            break;
        case 5:
            temp_millisecond = (long) (60 * 60 * 1000);
            break;
        case 6:
            temp_millisecond = (long) (2 * 60 * 60 * 1000);
            break;
        case 7:
            temp_millisecond = (long) (24 * 60 * 60 * 1000);
            break;
        case 8:
            temp_millisecond = (long) (48 * 60 * 60 * 1000);
            break;
		}
		return temp_millisecond;
	}
	
	private void findDateClick(int id){
		final Button findDateBegin_ = (Button)findViewById(id); 
		String dateStr = findDateBegin_.getText().toString();
		String[] dates ;
		// A ten-character "yyyy-MM-dd" text is split into year, month and day; any other text
		// falls back to the working fields.
		if(dateStr.length()==10){ 
			dates = dateStr.split("-");
		}
		else{
			dates = new String[]{new StringBuilder().append(mYear).toString(),new StringBuilder().append(mMonth).toString(),new StringBuilder().append(mDay).toString()};
		}
		// The month from the text is one-based, so it is lowered by one for the picker, which
		// counts months from zero.
		DatePickerDialog datePicker_ = new DatePickerDialog( 
				this,new DatePickerDialog.OnDateSetListener(){

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// The picked values update the working fields that TimingGroupSend later uses,
					// and the button text is rebuilt with zero padding.
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					findDateBegin_.setText(new StringBuilder().append(view.getYear())
				                            .append("-")
				                            .append((view.getMonth()+1)<10?("0"+(view.getMonth()+1)):(view.getMonth()+1)) 
				                            .append("-")
				                            .append(view.getDayOfMonth()<10?("0"+view.getDayOfMonth()):(view.getDayOfMonth()))); 
				}
			
		},Integer.parseInt(dates[0]),Integer.parseInt(dates[1])-1,Integer.parseInt(dates[2]));
		datePicker_.show();
	}
	
	private void findTimeClick(int id){
		final Button findTimeBegin_ = (Button)findViewById(id); 
		String dateStr = findTimeBegin_.getText().toString();
		String[] times ;
		// A five-character "HH:mm" text is split into hour and minute; any other text falls back
		// to the working fields.
		if(dateStr.length()==5){ 
			times = dateStr.split(":");
		}
		else{
			times = new String[]{new StringBuilder().append(mHour).toString(),new StringBuilder().append(mMinute).toString()};
		}
		TimePickerDialog timePicker_ = new TimePickerDialog(
				this,new OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// The picked time updates the working fields and is written back
						// zero-padded in 24-hour form.
						mHour = hourOfDay;
						mMinute = minute;
						findTimeBegin_.setText(new StringBuilder().append(view.getCurrentHour()<10?("0"+view.getCurrentHour()):(view.getCurrentHour())).append(":")
	                            .append(view.getCurrentMinute()<10?("0"+view.getCurrentMinute()):(view.getCurrentMinute())));	
					}
				},Integer.valueOf(times[0]),Integer.valueOf(times[1]),true);
		timePicker_.show();
	}
	
	private void save(){
		String new_title = editText1.getText().toString();
		String new_context = editText2.getText().toString();
		// The title is checked first and then the content; each empty field shows a short toast (0
		// is the value of Toast.LENGTH_SHORT) and nothing is sent.
		if(new_title==null||new_title.equals("")){
			Toast.makeText(this, "请输入标题", 0).show();
		}
		else if(new_context==null||new_context.equals("")){
			Toast.makeText(this, "请输入内容", 0).show();
		}
		else{
		try {
			String str_date = Button01.getText().toString();
			String str_time = button3.getText().toString();
			// Each parse throws ParseException when the button text does not match its pattern,
			// which skips publishing and only prints the error.
			Date dt_date = sdf_date.parse(str_date);
			Long longTime_date = dt_date.getTime();
			Date dt_time = sdf_time.parse(str_time);
			Long longTime_time = dt_time.getTime();
			String str_datetime = str_date+" "+str_time;
			Date dt_datetime = sdf.parse(str_datetime);
			Long longTime_datetime = dt_datetime.getTime();
			List<CalendarBean> cbList = new ArrayList<CalendarBean>();
			CalendarBean cb;
			// Every recipient gets its own entry with the same title, content, code, date and
			// time, sent from the logged-in user to that recipient's mobile with state 0; tels is
			// rebuilt in the same order. With no recipients, cbList is empty but is still sent.
			if (selectContactList != null && selectContactList.size()>0) {
				tels = new String[selectContactList.size()];
				for (int i = 0; i < selectContactList.size(); i++) {
					EnterpriseEmployeBean eb = selectContactList.get(i);
					tels[i] = eb.getC_mobile();
					cb = new CalendarBean();
					cb.setTv_title(new_title);
					cb.setTv_content(new_context);
					cb.setTv_type(int_type);
					cb.setTv_date(str_date);
					cb.setTv_time(str_time);
					cb.setMobile_from(UserSession.USER_NAME);
					cb.setMobile_to(eb.getC_mobile());
					cb.setTv_state(0);
					cbList.add(cb);
				}
			}	
			releaseTodayView(cbList,str_date,str_time);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		}
	}
	
	/**
	 * 服务器发布日程
	 * @param cbList
	 * @param date
	 * @param time
	 */
	private void releaseTodayView(List<CalendarBean> cbList,String date,String time){
		// Posts the entries to "service.addCalendar". A result count of 0 shows a failure toast, a
		// positive count shows a success toast and starts the timed message, and a negative count
		// or a connection error does nothing.
		Type listRet = new TypeToken<List<CalendarBean>>() {
		}.getType();
		ConnectionTool.connRetObjEnterprise3(this,
				"service.addCalendar",
				"正在处理，请稍等...", cbList, listRet, true, new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						Integer db = (Integer) obj;
						if (db==0) {
							Toast.makeText(getApplicationContext(), "日程安排发布失败！，请重试",
									Toast.LENGTH_SHORT).show();
						} else if (db>0) {
							Toast.makeText(getApplicationContext(), "日程发布完毕",
									Toast.LENGTH_SHORT).show();
							TimingGroupSend(cbList,date,time);
						}
					}

					@Override
					public void error() {
					}
				});
	}
	
	/**
	 * Builds the timed-message request from the session user and session id, the recipient numbers
	 * collected by save and a notice that names the date. Any exception is printed and nothing is
	 * sent.
	 */
	private void TimingGroupSend(List<CalendarBean> cbList,String date,String time) {
		try {
			String message = "您有新的日程安排在" + date + ",请进入超信宝-日程管理中查看";

			CommitTimeSendBean cts = new CommitTimeSendBean();
			cts.setUserNum(UserSession.USER_NAME);
			cts.setYzSign(UserSession.SESSION_ID);
			cts.setLxrNumbers(tels);
			cts.setMessage(message);
			int day = mDay;
			int hour = mHour;
			// The end hour is the start hour plus one, wrapping 23 to 0 without moving the day.
			Integer i_hour = hour+1;
			if(i_hour>23){
				i_hour = 0;
			}
			// The time string is year, two-digit month and day, start hour, a dash and the end
			// hour, so 9 o'clock ends in "09-10" and 23 o'clock ends in "23-00".
			String str_time = new StringBuilder().append(mYear)
                    .append(Validation.dateStyleFilter(mMonth + 1))
                    .append(Validation.dateStyleFilter(day))
                    .append(hour<10?("0"+hour):(hour)).append("-").append(i_hour<10?"0"+i_hour:i_hour).toString();
			cts.setTime(str_time);
			cts.setSendType(1);
			cts.setSendFlag(1);
			cts.setTxlType(0);
			ConnectionTool.connRetObj(this, "CommitTimeSend",
					"正在为您上传短信，请稍等...", cts, DescsBean.class, false, new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
							DescsBean descsBean = (DescsBean) obj;
							// A desc of 0 closes the screen; any other value shows the server's
							// description and keeps the form open.
							if (descsBean.getDesc() == 0) {
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(getApplicationContext(),
									"连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Chooses the 12- or 24-hour pattern from the device setting and formats the calendar with
	  * it; a null calendar gives an empty string.
	  */
	 private static String formatDayAndTime(final Context context, final Calendar c){  
	        String format;  
	        if (get24HourMode(context)) {  
	            format = DM24;  
	        } else {  
	            format = DM12;  
	        }  
	        return c == null ? "" : (String)DateFormat.format(format, c);  
	    }  
	   static boolean get24HourMode(final Context context) {  
	        return android.text.format.DateFormat.is24HourFormat(context);  
	    }  
	 private static final String DM12 = "E h:mm aa";  
	 private static final String DM24 = "E k:mm";  
	 /**
	  * Builds the broadcast PendingIntent with the same action and the entry's _id as request
	  * code, which is what lets AlarmManager match and cancel an alarm set with those values.
	  */
	 private void CancelAlarmManger(TodayViewBean tb){
		 AlarmManager am;
		 am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 PendingIntent sender = PendingIntent.getBroadcast(this, tb.get_id(), new Intent("android.alarm.emp.action"),
		 						PendingIntent.FLAG_CANCEL_CURRENT);
		 am.cancel(sender);
	 }
	 
	 /**
	  * From the main screen path it finishes, puts TodayViewActivity first in the tab classes,
	  * reopens MainActivity with a refresh flag and clears the saved message and icon; otherwise
	  * it opens TodayViewList with a refresh flag without finishing.
	  */
	 private void jump2other(){
		 if(isJump2main==true){
			 finish();
			 Map<String, String> map = new HashMap<String, String>();
			 map.put("isNeedRefresh", "true");
			 MainActivity.ConValue.mTabClassArray = new Class[] { 
						 TodayViewActivity.class,
						Tab1Activity.class,
						Tab2Activity.class, 
							};
			 IntentUtil.intentSysDefault(this,
						MainActivity.class, map);
			  UserSession.MESSAGE_CONTENT_LAST = "";
			  UserSession.ATTACHMENT_TYPE_ICON = "";
		 }
		 else{
			 Map<String, String> map = new HashMap<String, String>();
				map.put("isNeedRefresh", "true");
				IntentUtil.intentSysDefault(TodayViewTask.this,
						TodayViewList.class, map);
		 }
	 }
	 
	 private void initMyGroupView() {
			ll = (LinearLayout) findViewById(R.id.l1);
			
			
			// Tapping anywhere in the container moves focus to etMess and opens the soft keyboard.
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击把焦点放到editText中
					etMess.requestFocus();
					// 弹出软键盘
					InputMethodManager inputManager = (InputMethodManager) etMess
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(etMess, 0);
				}
			});
			
			DisplayMetrics metric= new DisplayMetrics();     
			getWindowManager().getDefaultDisplay().getMetrics(metric);  
			int father_height = 70;
			int son_height = 60;
			int textSize	= 18;
		    // Sizes come from the screen width: 480 keeps 70/60/18, 720 or 800 gives 70/60/15,
		    // wider than 800 gives 100/90/15, and any other width keeps the defaults.
		    if(SystemTool.SYS_SCREEN_NOW_WIDTH==480){
		    	father_height = 70;
		    	son_height	= 60;
		    	textSize	= 18;
		    }else if(SystemTool.SYS_SCREEN_NOW_WIDTH==800||SystemTool.SYS_SCREEN_NOW_WIDTH==720){
		    	father_height = 70;
		    	son_height	= 60;	
		    	textSize	= 15;
		    }else if(SystemTool.SYS_SCREEN_NOW_WIDTH>800){
		        father_height = 100;
		        son_height	= 90;
		        textSize	= 15;
		    }
			// etMess is added as the chip area's last child, and chips are always inserted in
			// front of it.
			mvg = new MyViewGroup(this);
			mvg.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, father_height));
			etMess = new EditText(this);
			// 监听edittext是否超出15个字符
			etMess.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			// 光标移到最后面
			etMess.setSelection(etMess.getText().length());
			// 设置垂直居中
			etMess.setGravity(Gravity.CENTER_VERTICAL);
			// 设置最小宽度，方便点击button按钮
			etMess.setMinWidth(100);
			Log.i("", "screen = "+SystemTool.SYS_SCREEN_NOW_WIDTH+"*"+SystemTool.SYS_SCREEN_NOW_HEIGHT);
			// On screens wider than 800 the input height is fixed at 210 instead of son_height.
			if(SystemTool.SYS_SCREEN_NOW_WIDTH>800){
				etMess.setHeight(210);
			}else{
				etMess.setHeight(son_height);
			}
			
			// 设置edite的tag，标示
			etMess.setTag("edit");
			// 设置edittext text size
			etMess.setTextSize(textSize);
			// 按回车键时添加到FlowLayout下面
			etMess.setOnKeyListener(onKey);
			// Makes the input background transparent so it blends into the chip area.
			etMess.getBackground().setAlpha(0);
			etMess.setId(extiTextId);
			// 监听输入内容，如果输入有“ ”或者“,”分割，则添加到FlowLayout下面
			etMess.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Only text that matches isNum is handled. At 15 characters, the filter limit,
					// the text becomes a chip at once; otherwise it does so only when the
					// characters just inserted are a space or a comma.
					if (isNum(s.toString())&&s.length()>=1) {
						boolean bool = false;
						if(s.length()==15){
							bool = true;
						}else{
							// The span from start to start+count is exactly what this edit
							// inserted.
							String piece = s.toString().substring(start, start+count);
							for(int i=0;i<chars.length;i++){
								if(chars[i].equals(piece)){
									bool = true;
									break;
								}
							}
						}
						if (bool) {
							// 输入字符
							createView1(s.toString(), s.toString());
							etMess.setText("");
						}
						// The area is resized after every numeric edit, whether or not a chip was
						// made.
						View child = mvg.getChildAt(mvg.getChildCount() - 1);
						// 自动调整高度
						autoHeight(child);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			mvg.addView(etMess);
			ll.addView(mvg);
			etMess.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// When focus leaves, numeric text becomes a chip and anything else is
					// discarded. An empty field also matches isNum, but createView1 then adds
					// nothing because it checks etMess itself.
					if (!hasFocus) {
						// 检查是否合法
						if (isNum(etMess.getText().toString().trim())) {
							String phoneNum = etMess.getText().toString().trim();
							createView1(phoneNum, phoneNum);
							etMess.setText("");
						} else {
							etMess.setText("");
						}
					}
				}
			});
		}
	 OnKeyListener onKey = new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// 66 is KeyEvent.KEYCODE_ENTER. The key-down commits the text and clears it, so
				// the matching key-up finds an empty field; both are consumed.
				if (keyCode == 66) {
					addButton();
					flag = true;
				}
				return flag;
			}
		};
		private void addButton(){
			// 检查是否合法
			if (etMess != null && !"".equals(etMess.getText().toString())) {
				// The chip keeps the untrimmed text, while the check uses the trimmed text.
				String phoneNum = etMess.getText().toString();
				if (isNum(etMess.getText().toString().trim())) {
					createView1(phoneNum, phoneNum);
					etMess.setText("");
				} else {
					etMess.setText("");
				}
			}
		}
	 
		/**
		 * 判断edittext中的字符是否合法
		 */
		private boolean isNum(String str) {
			// Accepts an optional sign followed by digits with an optional fraction, or by a
			// fraction alone; because both parts are optional, "", "+", ".5" and "12.0" all match,
			// while "1,2" or text with spaces does not.
			String checkNum = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
			return str.matches(checkNum);
		}
		private void createView1(String text, String number) {
			// The guard tests the current etMess text rather than the arguments, so callers must
			// call this before clearing the field.
			if (!etMess.getText().toString().equals(" ")
					&& !etMess.getText().toString().equals("")) {
				TextView t = new TextView(this);
				t.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				t.setText(text);
				t.setTextColor(Color.BLACK);
				t.setGravity(Gravity.CENTER);
				t.setBackgroundResource(R.drawable.bg_sms_contact_btn);
				t.setMinWidth(80);
				t.setHeight(60);
				t.setPadding(2, 0, 2, 0);
				t.setOnClickListener(new MyListener());
				t.setTag(number);
				// Inserting at childCount-1 keeps etMess as the last child.
				mvg.addView(t, mvg.getChildCount() - 1);

				EnterpriseEmployeBean cb = new EnterpriseEmployeBean();
				cb.setC_name(text);
				cb.setC_mobile(number);
				if (selectContactList == null) {
					selectContactList = new ArrayList<EnterpriseEmployeBean>();
				}
				// The list is created on first use, and duplicates are not filtered.
				selectContactList.add(cb);
			}
		}
		private class MyListener implements OnClickListener {

			@Override
			public void onClick(View v) {
				// Removes the chip and then only the first recipient whose mobile equals the
				// chip's tag, so of two identical numbers only one entry goes.
				mvg.removeView(v);
				String number = (String) v.getTag();
				for (EnterpriseEmployeBean cb : selectContactList) {
					if (cb.getC_mobile().equals(number)) {
						selectContactList.remove(cb);
						break;
					}
				}
				// 自动调整高度
				autoHeight(mvg.getChildAt(mvg.getChildCount() - 1));
			}

		}

		/**
		 * 为已选联系人添加按钮
		 */
		private void createView2(String text, String number) {
			// Same chip as createView1, but it leaves selectContactList alone because the caller
			// has already filled it from the parsed list.
			TextView t = new TextView(this);
			t.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			t.setText(text);
			t.setTextColor(Color.BLACK);
			t.setGravity(Gravity.CENTER);
			t.setMinWidth(80);
			t.setHeight(60);
			t.setPadding(2, 0, 2, 0);
			t.setBackgroundResource(R.drawable.bg_sms_contact_btn);
			t.setOnClickListener(new MyListener());
			t.setTag(number);
			mvg.addView(t, mvg.getChildCount() - 1);
		}
		private void autoHeight(final View child) {
			if (child != null) {
				// The Handler binds to the calling thread's looper, here the UI thread.
				Handler handler = new Handler() {

				};
				// 延时调整高度
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The area is resized to the child's bottom edge when the child sticks out
						// below it or when it leaves a gap of at least one child height; with an
						// area bottom of 140, a child bottom of 70 and a height of 60, the gap 70
						// is at least 60, so the height becomes 70.
						if (child.getBottom() > mvg.getBottom()
								|| mvg.getBottom() - child.getBottom() >= child
										.getHeight()) {
							android.view.ViewGroup.LayoutParams params = mvg
									.getLayoutParams();
							params.height = child.getBottom();
							mvg.setLayoutParams(params);
						}
					}
				}, 500);

			}
		}
		
}
