/*
 * Lets the user pick a time range for blocking and turn time-range blocking on or off. The range
 * is saved as a "begin,end" string in a provider row with hold_up_rule 4. The on/off state lives
 * in the "firewall" SharedPreferences under firewallFlag and hold_up_rule. onCreate loads the
 * saved range through initTime, and a broadcast receiver copies begin and end times sent by other
 * components into the two labels. Turning blocking on first needs a saved row; without one, a
 * dialog saves the range and then enables the mode.
 */
package emp.view.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import emp.view.Login.R;
import emp.view.firewall.database.FireWallProvider;
import emp.view.firewall.ui.TimePicker;

/**
 * 设置时间段
 */
public class FireWallTimeSetting extends Activity{
	private TextView begin;
	private TextView end;
	private TextView flagText;
	private TimePicker tp1,tp2;
	private CheckBox flag_check;
	private Button savebtn;
	private boolean timeExist = false;//为true时数据库中尚无时间段记录，保存时需插入

	private SharedPreferences sp;//利用SharedPreferences存储保存处理状态
	/**
	 * Broadcast action this screen listens for; the receiver compares each incoming intent's
	 * action against it.
	 */
	private String ACTION = "SENDTIME";
	private BaseReceiver1 receiver=null;//注册广播
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_fw_time_setting);
	
		begin = (TextView)findViewById(R.id.begin);
		end = (TextView)findViewById(R.id.end);
		startReceiver();
		flagText = (TextView)findViewById(R.id.flag);//根据sp返回显示设置是否启用
		tp1 =(TimePicker)findViewById(R.id.timepicker1);
		tp2 =(TimePicker)findViewById(R.id.timepicker2);
		tp1.setAMPMVisible(false);
		tp2.setAMPMVisible(false);
		flag_check = (CheckBox)findViewById(R.id.flag_check);
		flag_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor edit = sp.edit();
				// isChecked already reports the new state here, so the box is cleared first and is
				// set again only once a saved time range is confirmed.
				if(flag_check.isChecked()){//选中
					flag_check.setChecked(false);
					if(timeExisted()){//数据库不存在，先弹出窗口选择是否保存
						showSaveDialog();
					}else{
						// Rule "4" selects time-range blocking; KeyWord writes rule "3" to the
						// same preferences, so turning one mode on replaces the other's value.
						edit.putString("hold_up_rule", "4");
						edit.putString("firewallFlag", "1");
						flagText.setText("已开启");
						flag_check.setChecked(true);
					}
						
				}else{//取消选中
					// Turning off writes "3,5" and leaves firewallFlag as it was.
					edit.putString("hold_up_rule", "3,5");
					flagText.setText("已关闭");
				}
				// Commit runs on every click, even on the dialog path where nothing was put yet.
				edit.commit();
			}
		});
		// The box starts checked only when firewallFlag is "1" and hold_up_rule is exactly "4";
		// "3,5" or "3" show it unchecked.
		sp = getSharedPreferences("firewall", Context.MODE_PRIVATE);
		String flag = sp.getString("firewallFlag", "");
		String model = sp.getString("hold_up_rule", "");
		if(flag.equals("1")){
			if(model.equals("4")){
				flag_check.setChecked(true);
				flagText.setText("已开启");
			}else{
				flag_check.setChecked(false);
			}
				
		}else{
			flag_check.setChecked(false);
		}
		savebtn = (Button)findViewById(R.id.savebtn);
		savebtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				saveTime(begin.getText().toString(),end.getText().toString());
			}
		});
		// Runs last so a stored range replaces the layout's default begin and end text.
		initTime();
	}
	/**
	 * Reads the last matching row; judge_condition "22:00,07:00" sets begin to 22:00 and end to
	 * 07:00. With no row, timeExist becomes true so the first save inserts.
	 */
	private void initTime(){
		Cursor cursor = null;
		cursor = this.getContentResolver().query(FireWallProvider.CONTENT_URI2, null, " hold_up_rule = 4 and is_delete = 0 and is_cloud = 0", null, null);
		if(cursor==null || cursor.getCount()==0){
			timeExist = true;
		}else{
			cursor.moveToLast();
			String time = cursor.getString(cursor.getColumnIndex("judge_condition"));
			// A value with no comma, or starting with one, leaves both labels unchanged.
			if(time.indexOf(",")>0){
				String[] timesArray = time.split(",");
				begin.setText(timesArray[0]);
				end.setText(timesArray[1]);
			}
		}
		cursor.close();
	}
	
	/**
	 * Chooses between insert and update from timeExist as set by initTime; the update rewrites
	 * judge_condition on every row with hold_up_rule = 4, whatever its is_delete or is_cloud.
	 */
	private void saveTime(String beginTime,String endTime){
		if(timeExist){
			ContentValues con2 = new ContentValues();
			con2.put("hold_up_rule", 4);
			con2.put("judge_condition", beginTime+","+endTime);
			con2.put("is_delete", 0);
			con2.put("is_cloud", 0);
			this.getContentResolver().insert(FireWallProvider.CONTENT_URI2, con2);
		}else{
			ContentValues values = new ContentValues();
			values.put("judge_condition", beginTime+","+endTime);
			this.getContentResolver().update(FireWallProvider.CONTENT_URI2, values, "hold_up_rule = 4", null);
		}
		Toast.makeText(this, "时段保存成功", Toast.LENGTH_SHORT).show();
		return;	
	}
	
	/**
	 * Queries again instead of reading timeExist, so it sees saves made since the screen opened.
	 */
	private boolean timeExisted(){//数据库中不存在该时间段时返回true
		Cursor cursor = null;
		boolean timeExisted = false;
		cursor = this.getContentResolver().query(FireWallProvider.CONTENT_URI2, null, " hold_up_rule = 4 and is_delete = 0 and is_cloud = 0", null, null);
		if(cursor==null || cursor.getCount()==0){
			timeExisted = true;
		}
		return timeExisted;
	}
	
	/**
	 * Unregisters the receiver started in onCreate so it no longer writes to this activity's
	 * views.
	 */
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}
	private void startReceiver(){
		if(receiver==null){
			IntentFilter localIntentFilter = new IntentFilter(ACTION);
			receiver = new BaseReceiver1();
			registerReceiver(receiver,localIntentFilter);
		}
	}
	
	private void stopReceiver(){
		if(receiver!=null)
			unregisterReceiver(receiver);
		
	}
	
	/**
	 * Copies the "begin" and "end" extras of a SENDTIME broadcast into the labels; a null or empty
	 * extra keeps that label's current text.
	 */
	public class BaseReceiver1 extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(ACTION)){
				String beginTime = intent.getStringExtra("begin");
				String endTime = intent.getStringExtra("end");
				if(beginTime != null && !"".equals(beginTime)){
					begin.setText(beginTime);
				}
				if(endTime != null && !"".equals(endTime)){
					end.setText(endTime);
				}
			}
		}
		
	}
	
	/**窗口判断是否保存**/
	private void showSaveDialog(){
		new AlertDialog.Builder(this)
		.setTitle("短信防火墙提示")
		.setMessage("您还没有保存时段设置，请点击确定保存并继续")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			// Saves before enabling, so a rule-4 row exists by the time the mode is switched on.
			public void onClick(DialogInterface dialog, int whichButton) {
				saveTime(begin.getText().toString(),end.getText().toString());
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("hold_up_rule", "4");
				edit.putString("firewallFlag", "1");
				flagText.setText("已开启");
				flag_check.setChecked(true);
				edit.commit();
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Leaves the box unchecked and writes no preferences.
				flag_check.setChecked(false);
			}
		}).show();
	}
	

	
}
