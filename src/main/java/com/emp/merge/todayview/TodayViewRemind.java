/*
 * Shows one schedule reminder passed in as JSON and dismisses its notification when the screen
 * closes. init reads the "data" extra into currentTB and fills in the time, content and title.
 * Both the button and the back key cancel the notification whose id comes from get_id(), so the
 * reminder and this screen go away together.
 */
package com.emp.merge.todayview;

import android.app.Activity;
import android.app.NotificationManager;
import android.emp.BaseActivity;
import android.emp.util.SystemTool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.emp.merge.todayview.bean.TodayViewBean;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

public class TodayViewRemind extends BaseActivity{
	private TextView textView1,textView2,textView3;
	private Button button1;
	private boolean isEdit = false;//是否编辑，默认为false
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private TodayViewBean currentTB;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.todayview_remind);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		button1 = (Button) findViewById(R.id.button1);
		
		init();
	}
	//日程提醒初始化方法
	private void init(){
		//日程提醒如果传入数据不为空那么解析对象
		if(getIntent().getStringExtra("data")!=null){
			String data = getIntent().getStringExtra("data");//获取传入的日程数据
			// TypeToken supplies the target type for Gson; the result is a single bean, not a
			// list.
			Type listRet = new TypeToken<TodayViewBean>(){}.getType();
			//通过gson转换成可读的对象
			currentTB = (TodayViewBean) SystemTool.gson.fromJson(data,listRet);
		}
		//执行显示页面的方法
		if(currentTB!=null){
			textView1.setText(currentTB.getTv_date()+" "+currentTB.getTv_time());//显示时间
			textView2.setText(currentTB.getTv_context());//显示内容
			textView3.setText(currentTB.getTv_title());//显示标题
				
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NotificationManager nm = (NotificationManager)TodayViewRemind.this
							.getSystemService(Activity.NOTIFICATION_SERVICE);
					nm.cancel(currentTB.get_id());
					TodayViewRemind.this.finish();	
				}
			});
		}
	}
	@Override
	public void onBackPressed(){
		if(currentTB!=null){
			// Cancelling needs currentTB for its id, so with no bean back only finishes.
			NotificationManager nm = (NotificationManager)
					this.getSystemService(Activity.NOTIFICATION_SERVICE);
			nm.cancel(currentTB.get_id());
		}
		finish();
	}

}
