/*
 * Edits the do-not-disturb settings kept in the apns_time preference file. A checkbox writes
 * apns_flag as "1" or "0" at once, and the save button stores the shown begin and end texts under
 * "begin" and "end". On start the shown times come from those keys, defaulting to 23:00 and 07:00.
 * A receiver on the SENDTIME action replaces either text with a non-empty value from the intent's
 * begin and end extras, and the save button later writes it. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.cn.minelin.jd.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.cn.minelin.jd.view.ui.TimePicker;
import com.lansaza.jiaodian.cxb.R;

/**
 * 防打扰设置
 *
 */
public class ApnsTimeSetting extends BaseActivity {

	private TextView flagText;
	private CheckBox flag_check;
	private TimePicker  tp1,tp2;
	private Button savebtn;
	private TextView begin,end;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor ed;

	public ApnsTimeSetting() {
		super(R.string.local_setting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_apns_time_setting);
		setTouchModeNone();
		setTitle("防打扰设置");
		begin = (TextView) findViewById(R.id.begin);
		end = (TextView) findViewById(R.id.end);
		
		startReceiver();
		
		// The one editor made here is shared by the checkbox listener and saveTime, and each
		// commits right after its puts.
		sharedPreferences  = getSharedPreferences("apns_time", Context.MODE_PRIVATE);
		ed = sharedPreferences.edit();
		
		flagText = (TextView) findViewById(R.id.flag);
		
		tp1=(TimePicker)findViewById(R.id.timepicker1);  
        tp2=(TimePicker)findViewById(R.id.timepicker2);  
        
        tp1.setAMPMVisible(false);
        tp2.setAMPMVisible(false);
		
		flag_check = (CheckBox) findViewById(R.id.flag_check);
		flag_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click has already toggled the box when this runs, so the stored flag matches
				// what is now shown.
				if (flag_check.isChecked()) {
					ed.putString("apns_flag", "1");
					flagText.setText("已开启");
				} else {
					ed.putString("apns_flag", "0");
					flagText.setText("已关闭");
				}
				
				ed.commit();
			}
		});
		// Any stored value but "1", including the empty default for a missing key, leaves the box
		// unchecked. The label is set here only for "1".
		String flag = sharedPreferences.getString("apns_flag", "");
		if(flag.equals("1")){
			flag_check.setChecked(true);
			flagText.setText("已开启");
		}else{
			flag_check.setChecked(false);
		}
		savebtn = (Button) findViewById(R.id.savebtn);
		savebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Saves the text the begin and end views show at that moment rather than reading
				// the pickers.
				saveTime(begin.getText().toString()+"",end.getText().toString()+"");
				
			}
		});
		
		//初始化时间
		 initTime();
	
		
	}
	private void initTime(){
		String begin_time = sharedPreferences.getString("begin", "23:00");
		String end_time = sharedPreferences.getString("end", "07:00");
		
		begin.setText(begin_time);
		end.setText(end_time);
	
	}

	/**
	 * Both keys are written in a single commit, and the toast appears after it returns.
	 */
	private void saveTime(String b,String e){
		String begin_time = b;
		String end_time = e;
		ed.putString("begin", begin_time);
		ed.putString("end", end_time);
		ed.commit();
		Toast.makeText(this, "防打扰时段保存成功", Toast.LENGTH_SHORT).show();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}
	
	// 广播要用的参数、变量
		private String ACTION = "SENDTIME"; 
		private BaseReceiver1 receiver = null;
		
		/**
		 * 监听广播
		 * 
		 *
		 */
		public class BaseReceiver1 extends BroadcastReceiver {
			/**
			 * 接收到广播后所作的处理
			 */
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(ACTION)) {
					String b = intent.getStringExtra("begin");
					String e = intent.getStringExtra("end");
					// Null or empty extras are skipped, so a broadcast carrying only one of the
					// two times updates that one and keeps the other.
					if(b!=null && !"".equals(b)){
						begin.setText(b);
					}
					if(e!=null && !"".equals(e)){
						end.setText(e);
					}
					 
				}

			}
		}
		
		private void startReceiver() {
			// The null check stops a second call from registering another receiver.
			if (receiver == null) {
				IntentFilter localIntentFilter = new IntentFilter(ACTION);
				receiver = new BaseReceiver1();
				registerReceiver(receiver, localIntentFilter);
			}
		}

		private void stopReceiver() {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean ret = false;
			if (item.getItemId() == item.getItemId()) {
				finish();
				ret = true;
			} else {
				ret = super.onOptionsItemSelected(item);
			}
			return ret;
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return true;
		}

}
