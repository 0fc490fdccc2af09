/*
 * Screen for creating or editing one to-do entry with a title, content, date, time and reminder
 * choice, then storing it and scheduling a reminder broadcast. onCreate finds the views, and init
 * wires the buttons and fills the date and time buttons from the current clock. When the launching
 * Intent carries cz=Edit, init also loads the JSON entry from the data extra into the fields and
 * into currentTB. save reads the button texts back, parses them with the three formatters, and
 * picks EditSave or InsertSave by isEdit; both write through TodayViewData, set or cancel an
 * AlarmManager broadcast keyed by the entry id, and then call jump2other.
 */
package com.emp.merge.todayview;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.emp.BaseActivity;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.emp.util.Validation;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.emp.merge.activity.message.TodayViewActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.activity.tab.Tab1Activity;
import com.emp.merge.activity.tab.Tab2Activity;
import com.emp.merge.todayview.bean.TodayViewBean;
import com.emp.merge.todayview.database.TodayViewData;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TodayViewManage extends BaseActivity
{
	/**
	 * The date and time buttons also hold the chosen values: their yyyy-MM-dd and HH:mm text is
	 * what the pickers start from and what save parses.
	 */
	private Button button1,button2,button3,Button01,Button02;// 取消，保存，时间，日期，提醒按钮
	private EditText editText1,editText2;// 标题，内容的文本输入框
	/**
	 * Set only in init from the cz extra, and read only by save to choose EditSave or InsertSave.
	 */
	private boolean isEdit = false;//标记位，如果是修改操作那么此处为true，否则为false
	/**
	 * Stays null unless edit mode parsed the data extra; EditSave does nothing while it is null.
	 */
	private TodayViewBean currentTB = null;//修改操作下的历史数据体
	//日期时间格式化类
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
	/**
	 * sdf joins the two button texts into one absolute instant for the alarm, while sdf_date and
	 * sdf_time produce the separate longs stored on the entry.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	//标记位，等于true会跳回主框架界面
	private boolean isJump2main = false;
	//以下变量和方法都与提醒机制选择有关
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
	 * Reminder code, used as an index into type_choose and passed to returnTypeStr and
	 * returnMillisecond; 0 means no reminder.
	 */
	private int int_type = 1;
	/**
	 * Order matters: position i holds the label for reminder code i, matching the which value in
	 * showListDialog and the cases in returnTypeStr.
	 */
	private String[] type_choose = {str_type_1,str_type_2,str_type_3,str_type_4,
			str_type_5,str_type_6,str_type_7,str_type_8,str_type_9};
	
	private Calendar c;
	/**
	 * Last known date and time parts, used by the pickers when the button text does not have the
	 * expected length.
	 */
	private int mYear,mMonth,mDay,mHour,mMinute;
	/**
	 * DM12 and DM24 are the two patterns formatDayAndTime chooses between.
	 */
	private static final String DM12 = "E h:mm aa";//12小时
	private static final String DM24 = "E k:mm";//24小时
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.todayview_manage);
        // 实例化按钮
        button1 = (Button) findViewById(R.id.button1);// 取消
        button2 = (Button) findViewById(R.id.button2);// 保存
        button3 = (Button)findViewById(R.id.button3);// 时间
        Button01 = (Button)findViewById(R.id.Button01);//日期
        Button02 = (Button)findViewById(R.id.Button02);//提醒
        // 实例化EditText
        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);  
        //测试时间
        try {
        	String str_datetime = "2013-09-06 14:00";
			Date dt_datetime = sdf.parse(str_datetime); 
			Long l_datetime = dt_datetime.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
        init();
    }
    /**
     * Must run after onCreate has found the views, because it sets listeners and text on them.
     */
    private void init(){
    	c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
    	Button01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                findDateClick(R.id.Button01);
            }
        });
    	// Calendar.MONTH is zero-based, hence the +1 before it is shown.
    	Button01.setText(new StringBuilder().append(mYear).append("-")
				.append(Validation.dateStyleFilter(mMonth + 1)).append("-")
				.append(Validation.dateStyleFilter(mDay)));
    	button3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                findTimeClick(R.id.button3);
            }
        });
    	//时间的初始化
    	button3.setText(new StringBuilder()
				.append((mHour<10)?("0"+mHour):mHour).append(":")
				.append((mMinute<10)?("0"+mMinute):mMinute).toString());
    	button1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    	button2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                save();
            }
        });
    	
    	Button02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showListDialog(type_choose);
            }
        });
    	//如果是从主函数的快捷方式进来，此处会取到这个命令
    	if (getIntent().getStringExtra("mainjump") != null && getIntent().getStringExtra("mainjump").equals("mainjump"))
		{
			isJump2main = true;
		}
    	//判定是否是修改
    	if (getIntent().getStringExtra("cz") != null
				&& getIntent().getStringExtra("cz").equals("Edit"))
		{
    		isEdit = true;
    		if (getIntent().getStringExtra("data") != null)
			{
				try
				{
					String data = getIntent().getStringExtra("data");
					Type listRet = new TypeToken<TodayViewBean>()
					{}.getType();
					// Any JSON or parse failure in this block is only logged, and fields set
					// before the failure keep their values.
					currentTB = (TodayViewBean) SystemTool.gson.fromJson(data, listRet);
					editText1.setText(currentTB.getTv_title());
					Button01.setText(currentTB.getTv_date());
					button3.setText(currentTB.getTv_time());
					editText2.setText(currentTB.getTv_context());
					String str = returnTypeStr(currentTB.getTv_type());
					Button02.setText(str);
					int_type = currentTB.getTv_type();
					// Rebuilds c and the m fields from the stored date and time so the pickers'
					// fallback values match the entry; a stored 14:30 gives mHour 14 and mMinute
					// 30.
					Date dt = sdf.parse(currentTB.getTv_date()+" "+currentTB.getTv_time()); 
					c.setTimeInMillis(dt.getTime());
					 mYear = c.get(Calendar.YEAR);
				        mMonth = c.get(Calendar.MONTH);
				        mDay = c.get(Calendar.DAY_OF_MONTH);
				        mHour = c.get(Calendar.HOUR_OF_DAY);
				        mMinute = c.get(Calendar.MINUTE);
				} 
				catch (JsonParseException e)
				{
					e.printStackTrace();
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
		}
    }
    //提醒设定的对话框
    private void showListDialog(String[] items) {

		AlertDialog.Builder listDialog = new AlertDialog.Builder(TodayViewManage.this);
		listDialog.setTitle("操作");
		// which is the tapped position; each case stores it as int_type and shows its label, so
		// for positions 0 to 8 the stored code equals the list position.
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str = "";
				
				switch (which) {
				case 0:
					int_type = 0;
					str = returnTypeStr(0);
					Button02.setText(str);
					break;
				case 1:
					int_type = 1;
					str = returnTypeStr(1);
					Button02.setText(str);
					break;
				case 2:
					int_type = 2;
					str = returnTypeStr(2);
					Button02.setText(str);
					break;
				case 3:
					int_type = 3;
					str = returnTypeStr(3);
					Button02.setText(str);
					break;
				case 4:
					int_type = 4;
					str = returnTypeStr(4);
					Button02.setText(str);
					break;
				case 5:
					int_type = 5;
					str = returnTypeStr(5);
					Button02.setText(str);
					break;
				case 6:
					int_type = 6;
					str = returnTypeStr(6);
					Button02.setText(str);
					break;
				case 7:
					int_type = 7;
					str = returnTypeStr(7);
					Button02.setText(str);
					break;
				case 8:
					int_type = 8;
					str = returnTypeStr(8);
					Button02.setText(str);
					break;
					
				default:
					break;
				}
			}
		});
		listDialog.show();
	}
    /**
     * Maps a reminder code to its label; a code outside 0 to 8 yields an empty string.
     */
    private String returnTypeStr(int type){
    	String str ="";
    	switch(type){
    	case 0:
    		str = str_type_1;
    		break;
    	case 1:
    		str = str_type_2;
    		break;
    	case 2:
    		str = str_type_3;
    		break;
    	case 3:
    		str = str_type_4;
    		break;
    	case 4:
    		str = str_type_5;
    		break;
    	case 5:
    		str = str_type_6;
    		break;
    	case 6:
    		str = str_type_7;
    		break;
    	case 7:
    		str = str_type_8;
    		break;
    	case 8:
    		str = str_type_9;
    		break;
    	}
    	return str;
    }
    /**
     * Converts a reminder code to a lead time in milliseconds; code 3 gives 900000, that is 15 ×
     * 60 × 1000. Code 0 and any unknown code give 0.
     */
    private Long returnMillisecond(int type){
    	//5,15,30 分钟 1,2 小时 1,2 天
    	Long l = 0L;
    	switch(type){
    	case 1:
    		l = 0L;//事件发生时
    		break;
    	case 2:
    		l = 300000L;//5分钟
    		break;
    	case 3:
    		l = 900000L;//15分钟
    		break;
    	case 4:
    		l = 1800000L;//30分钟
    		break;
    	case 5:
    		l = 3600000L;//1小时
    		break;
    	case 6:
    		l = 7200000L;//2小时
    		break;
    	case 7:
    		l = 86400000L;//1天
    		break;
    	case 8:
    		l = 172800000L;//2天
    		break;
    	}
    	return l;
    }
	private void findDateClick(int id)
	{
		// When the text is ten characters, read as yyyy-MM-dd, it is split on the dashes and the
		// month is reduced by 1 because the picker's month is zero-based.
		final Button findDateBegin_ = (Button) findViewById(id);
		String dateStr = findDateBegin_.getText().toString();
		String[] dates = null;
		if (dateStr.length() == 10)
		{
			dates = dateStr.split("-");
		}
		else
		{
			dates = new String[] { new StringBuilder().append(mYear).toString(),
					new StringBuilder().append(mMonth).toString(), new StringBuilder().append(mDay).toString() };
		}
		
		DatePickerDialog datePicker_ = new DatePickerDialog(TodayViewManage.this, new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// Month and day are padded so the text stays ten characters, as both the next
				// picker call and sdf_date expect.
				findDateBegin_.setText(new StringBuilder().append(view.getYear()).append("-")
						.append(((view.getMonth() + 1) < 10) ? ("0" + (view.getMonth() + 1)) : (view.getMonth() + 1)).append("-")
						.append((view.getDayOfMonth() < 10) ? "0" + view.getDayOfMonth() : view.getDayOfMonth()));
			}
		}, Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
		datePicker_.show();
	}
	private void findTimeClick(int id)
	{
		final Button findTimeBegin_ = (Button) findViewById(id);
		String dateStr = findTimeBegin_.getText().toString();
		String[] times = null;
		// Five-character text is read as HH:mm and split on the colon; the final true opens the
		// picker in 24-hour mode.
		if (dateStr.length() == 5)
			times = dateStr.split(":");			
		else
			times = new String[] {new StringBuilder().append(mHour).toString(),
				new StringBuilder().append(mMinute).toString()};		
		
		TimePickerDialog timePicker_ = new TimePickerDialog(TodayViewManage.this, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Padding keeps the HH:mm shape that sdf_time and the next picker call need.
				findTimeBegin_.setText(new StringBuilder()
				.append((view.getCurrentHour() < 10) ? "0" + view.getCurrentHour() : view.getCurrentHour()).append(":")
				.append((view.getCurrentMinute() < 10) ? "0" + view.getCurrentMinute() : view.getCurrentMinute()));
			}
		}, Integer.valueOf(times[0]), Integer.valueOf(times[1]), true);
		timePicker_.show();
		
	}
	private void save(){
		if(isEdit){
			EditSave();
		}
		else{
			InsertSave();
		}
			
	}
	//修改
	private void EditSave(){
		if(currentTB != null){
			String new_title = editText1.getText().toString();
			String new_context = editText2.getText().toString();
			// The title is checked before the content, so each failed attempt shows only one
			// toast.
			if((new_title == null || new_title.equals(""))){
				Toast.makeText(TodayViewManage.this, "请输入标题", Toast.LENGTH_SHORT).show();
			}
			else if((new_context == null || new_context.equals(""))){
				Toast.makeText(TodayViewManage.this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
			else{
				try {
					String str_date = Button01.getText().toString();
					String str_time = button3.getText().toString();
					
					Date dt_date = sdf_date.parse(str_date); 
					Long l_date = dt_date.getTime();
					
					// sdf_time parses the time alone, so l_time is that time of day on the epoch
					// date in the default zone, not the event instant; the alarm uses l_datetime
					// instead.
					Date dt_time = sdf_time.parse(str_time); 
					Long l_time = dt_time.getTime();
					
					String str_datetime = str_date+" "+str_time;
					Date dt_datetime = sdf.parse(str_datetime); 
					Long l_datetime = dt_datetime.getTime();

					currentTB.setMyphone(UserSession.USER_NAME);
					currentTB.setTv_context(new_context);
					currentTB.setTv_date(str_date);
					currentTB.setTv_Date_long(l_date);
					// Every edit resets the state to 1.
					currentTB.setTv_state(1);// 默认为1
					currentTB.setTv_time(str_time);
					currentTB.setTv_Time_Long(l_time);
					currentTB.setTv_title(new_title);
					currentTB.setTv_type(int_type);
					// The entry is updated before the alarm is changed, and the alarm carries this
					// updated entry as JSON.
					TodayViewData.update1(this, currentTB, UserSession.USER_NAME);
					
					//配置提前闹钟的方法
					if(int_type >0){
						Long balance = returnMillisecond(int_type);
						Long beforeLong = l_datetime - balance;		
						createAlarmManger(currentTB,beforeLong);
					}
					else{
						CancelAlarmManger(currentTB);
					}
					Toast.makeText(TodayViewManage.this, "修改完毕", Toast.LENGTH_SHORT).show();
					jump2other();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	private void InsertSave(){
		String new_title = editText1.getText().toString();
		String new_context = editText2.getText().toString();
		// Same validation order as EditSave: title first, then content.
		if((new_title == null || new_title.equals(""))){
			Toast.makeText(TodayViewManage.this, "请输入标题", Toast.LENGTH_SHORT).show();
		}
		else if((new_context == null || new_context.equals(""))){
			Toast.makeText(TodayViewManage.this, "请输入内容", Toast.LENGTH_SHORT).show();
		}
		else{
			/*
			 * 1，获得时间戳
			 * 2，新建待办
			 * 3，保存本地
			 */
			try {
				String str_date = Button01.getText().toString();
				String str_time = button3.getText().toString();
				
				Date dt_date = sdf_date.parse(str_date); 
				Long l_date = dt_date.getTime();
				
				Date dt_time = sdf_time.parse(str_time); 
				Long l_time = dt_time.getTime();
				
				String str_datetime = str_date+" "+str_time;
				Date dt_datetime = sdf.parse(str_datetime); 
				Long l_datetime = dt_datetime.getTime();

				TodayViewBean new_tb = new TodayViewBean();
				new_tb.setMyphone(UserSession.USER_NAME);
				new_tb.setTv_context(new_context);
				new_tb.setTv_date(str_date);
				new_tb.setTv_Date_long(l_date);
				new_tb.setTv_state(1);// 默认为1
				new_tb.setTv_time(str_time);
				new_tb.setTv_Time_Long(l_time);
				new_tb.setTv_title(new_title);
				new_tb.setTv_type(int_type);
				new_tb.setN_id(0);
				new_tb.setTv_way(0);//待办存储
				// The id returned by save1 has to be set before createAlarmManger, because the
				// alarm's request code is the entry id.
				int new_id = TodayViewData.save1(this, new_tb, UserSession.USER_NAME);
				new_tb.set_id(new_id);
				/*
				 * 配置提前闹钟
				 */
				if(int_type >0){
					Long balance = returnMillisecond(int_type);
					Long beforeLong = l_datetime - balance;		
					createAlarmManger(new_tb,beforeLong);
				}
				Toast.makeText(TodayViewManage.this, "保存完成", Toast.LENGTH_SHORT).show();
				jump2other();
			} catch (ParseException e) {
				e.printStackTrace();
			}			
		}
	}
	/**
	 * 创建 闹钟
	 * 
	 * @param tb
	 *            待办数据，以json形式放入广播
	 * @param time
	 *            long型的系统时间，闹钟触发时刻
	 */
	private void createAlarmManger(TodayViewBean tb, Long time)
	{
		// This action string has to match the one CancelAlarmManger builds, or cancelling would
		// not find the alarm.
		Intent intent = new Intent("android.alarm.emp.action");
		String data = SystemTool.gson.toJson(tb);
		intent.putExtra("intent.extra.alarm_raw", data);
		// 第二个参数为request-code，使用待办的id
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, tb.get_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 时间到后执行定义的动作，RTC_WAKEUP在睡眠模式下也会触发
		am.set(AlarmManager.RTC_WAKEUP, time.longValue(), pendingIntent);
		// 时间到后发送action为"android.alarm.emp.action"的Intent广播
	}
	/**
	 * 获取 12小时或者24小时格式的时间 以DM12,DM24区分
	 * 
	 * @param context
	 * @return
	 */
	private static String formatDayAndTime(Context context, Calendar c)
	{
		String format;
		// Follows the device's 12 or 24 hour setting; a null calendar returns an empty string.
		if (get24HourMode(context))
		{
			format = DM24;
		}
		else
		{
			format = DM12;
		}
		return (c == null) ? "" : (String) DateFormat.format(format, c);
	}
	static boolean get24HourMode(Context context)
	{
		return DateFormat.is24HourFormat(context);
	}
	
	/**
	 * 取消 闹钟
	 */
	private void CancelAlarmManger(TodayViewBean tb)
	{
		   AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	       // Built with the same action and request code as in createAlarmManger. Extras are
	       // ignored when intents are compared, so this matches the alarm set for the same entry
	       // id.
	       PendingIntent sender = PendingIntent.getBroadcast(this, tb.get_id(), new Intent("android.alarm.emp.action"), PendingIntent.FLAG_CANCEL_CURRENT);
	       am.cancel(sender);
	}
	private void jump2other(){

		// A shortcut launch finishes this screen and restarts MainActivity with TodayViewActivity
		// as its first tab, then clears two session markers. Any other launch opens TodayViewList.
		// Both paths pass isNeedRefresh=true.
		if (isJump2main == true)
        {
            finish();
            Map<String, String> map = new HashMap<String, String>();
            map.put("isNeedRefresh", "true");
            MainActivity.ConValue.mTabClassArray = new Class[] { TodayViewActivity.class, Tab1Activity.class,
            		Tab2Activity.class };
            IntentUtil.intentSysDefault(TodayViewManage.this, MainActivity.class, map);
            // 接着将待办标记和附件标记复位
            UserSession.MESSAGE_CONTENT_LAST = "";
            UserSession.ATTACHMENT_TYPE_ICON = "";
        }
        else
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("isNeedRefresh", "true");
            IntentUtil.intentSysDefault(TodayViewManage.this, TodayViewList.class, map);
        }
	
	}
}
