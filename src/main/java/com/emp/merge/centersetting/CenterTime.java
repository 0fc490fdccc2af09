/*
 * Quiet-time editor for push messages. On creation it sets both TimePickers to 24-hour mode, then
 * asks the server for the stored window and loads its "HH:mm" start and end into the labels and
 * the pickers. Save reads the pickers, formats each as zero-padded "HH:mm" and sends them with the
 * user name in a SetNewsTimeBean. When the reply's desc is 0 it reopens CenterSettingActivity and
 * closes this screen. Load and save failures only show a toast.
 */
package com.emp.merge.centersetting;

import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.publicService.model.SetNewsTimeBean;

import emp.view.Login.R;

/**
 * 免推送时间设置
 */
public class CenterTime extends BaseActivity {
	private Button button1,Button01;
	private TextView textView2,textView4;
	private TimePicker timePicker1;
	private TimePicker timePicker2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.center_time);
		button1=(Button) findViewById(R.id.button1);
		Button01=(Button) findViewById(R.id.Button01);
		textView2=(TextView) findViewById(R.id.textView2);
		textView4=(TextView) findViewById(R.id.textView4);
		timePicker1=(TimePicker) findViewById(R.id.timePicker1);
		timePicker2=(TimePicker) findViewById(R.id.timePicker2);
		// 24-hour mode shows hours 0–23, matching the "HH:mm" strings that findTime parses and
		// Save sends.
		timePicker1.setIs24HourView(true);
		timePicker2.setIs24HourView(true);
		init();
	}
	
	private void init() {
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CenterTime.this.finish();
			}
		});
		//保存免推送时间
		Button01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Save();
			}
		});
		// findTime runs after the pickers are bound in onCreate, so the asynchronous reply can set
		// them.
		findTime();
		
	}
	
	private void Save() {
		final SetNewsTimeBean stb = new SetNewsTimeBean();
		String mobile = UserSession.USER_NAME;
		stb.setMobile(mobile);
		stb.setState(2);
		int start_h = timePicker1.getCurrentHour();//获取当前小时
		int start_m = timePicker1.getCurrentMinute();//获取当前分钟
		
		int end_h = timePicker2.getCurrentHour();//获取当前小时
		int end_m = timePicker2.getCurrentMinute();//获取当前分钟
		
		// For example, pickers at 22:00 and 7:05 give "22:00" and "07:05".
		String statrtime=getTime(start_h, start_m);
		String endtime=getTime(end_h, end_m);
		
		stb.setStartTime(statrtime);
		stb.setEndTime(endtime);
		
		ConnectionTool.connRetObj(this, "service.setNewsTime",
				"正在处理，请稍等...", stb, SetNewsTimeBean.class,
				new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						DescsBean stb = (DescsBean) obj;
						if (stb != null) {
							// Only desc 0 counts as success. Any other code, a null reply or an
							// error shows the same failure toast and leaves this screen open.
							if(stb.getDesc()==0){//更新成功
								Toast.makeText(CenterTime.this, "设置成功", 0).show();
								// A new settings screen runs its own findTime and so shows the
								// window just saved.
								IntentUtil.intentSysDefault(CenterTime.this, CenterSettingActivity.class, null);
								CenterTime.this.finish();
							}else {
								Toast.makeText(CenterTime.this, "保存免推送时间失败！，请重试", 0).show();
							}
						} else {
							Toast.makeText(CenterTime.this, "保存免推送时间失败！，请重试", 0).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(CenterTime.this, "保存免推送时间失败！，请重试", 0).show();
					}
				});
		
		
	}
	
	private String getTime(int h,int m){
		return get2Length(h)+":"+get2Length(m);
	}
	
	/**
	 * Pads single digits to two characters: 7 gives "07", while 15 stays "15".
	 */
	private String get2Length(int value) {
		String result;
		if (value < 10) {
			result = "0" + value;
		} else {
			result = String.valueOf(value);
		}
		return result;
	}
	
	private void findTime() {
		//首先查询免推送时间是多少
		String userName = UserSession.USER_NAME;
		ConnectionTool.connRetObj(this, "service.getNewsTime",
				"正在处理，请稍等...", userName, String.class,
				new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						SetNewsTimeBean stb = (SetNewsTimeBean) obj;
						if (stb != null) {
							
							String startTime = stb.getStartTime();
							String endTime = stb.getEndTime();
							textView2.setText(startTime);
							textView4.setText(endTime);
							
							// Both pickers are set from the server strings through getHour and
							// getMin; a part that fails to parse becomes 0.
							timePicker1.setCurrentHour(getHour(startTime));//设置小时
						    timePicker1.setCurrentMinute(getMin(startTime));//设置分钟
						    
						    timePicker2.setCurrentHour(getHour(endTime));//设置小时
						    timePicker2.setCurrentMinute(getMin(endTime));//设置分钟
						} else {
							Toast.makeText(CenterTime.this, "获取免推送时间失败！，请重试", 0).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(CenterTime.this, "获取免推送时间失败！，请重试", 0).show();
					}
				});
	}
	
	/**
	 * Takes the first two characters as the hour, so "08:30" gives 8. A non-numeric prefix prints
	 * the stack trace and yields 0.
	 */
	private int getHour(String time){
		int h = 0;
		try {
			String str_h = time.substring(0, 2);
			h = Integer.valueOf(str_h);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return h;
	}
	
	/**
	 * Takes everything from index 3 onward as the minutes, so "08:30" gives 30. A non-numeric rest
	 * yields 0.
	 */
	private int getMin(String time){
		int m = 0;
		try {
			String str_m = time.substring(3);
			m = Integer.valueOf(str_m);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return m;
	}
	

}
