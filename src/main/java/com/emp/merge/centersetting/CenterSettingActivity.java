/*
 * Settings screen that loads three on/off switches from the "setting" preferences file and writes
 * each change straight back as a "true" or "false" string. It also links to the quiet-time,
 * chat-background and about screens. Creation builds the views and listeners in init, which ends
 * by asking the server for the stored quiet-time window and showing it in textView3. Logout runs
 * from a confirmation dialog that clears the session, signs out of the ChaoXinBao instance and
 * opens Login. Clearing chat history asks first, deletes the SMS provider's rows on a worker
 * thread, then posts back to the UI thread to report.
 */
package com.emp.merge.centersetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.minelin.jd.view.util.ChaoXinBao;
import com.emp.merge.activity.message.ChatBgSettingActivity;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.login.IntentUtil;
import com.emp.merge.login.Login;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.lansaza.communication.publicService.model.SetNewsTimeBean;

import emp.view.Login.About;
import emp.view.Login.R;
import emp.view.ui.MySlipSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class CenterSettingActivity extends BaseActivity{
	Context ctx;
	private Button button1,button2;
	private RelativeLayout rl_time;
	private RelativeLayout RelativeLayout03;
	private RelativeLayout RelativeLayout04;
	private RelativeLayout RelativeLayout05;
	private MySlipSwitch ss_message;//接收消息推送
	private MySlipSwitch MySlipSwitch01;//声音
	private MySlipSwitch MySlipSwitch02;// 振动
	private TextView textView3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView on the next line, because Android rejects window features
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.center_setting);
		ctx=this;
		
		button1=(Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing needs no save step, since each switch already stores its value the
				// moment it changes.
				CenterSettingActivity.this.finish();
			}
		});
		
		//注销登录
		button2=(Button) findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLogoutDialog(CenterSettingActivity.this,button2);
			}
		});
		
		// init runs after setContentView so that findViewById can resolve the switch and row views
		// it wires up.
		init();
	}
	
	private void init() {
		ss_message=(MySlipSwitch) findViewById(R.id.ss_message);
		ss_message.setImageResource(R.drawable.sild_bg_on2, R.drawable.sild_bg_off2,
				R.drawable.sild_bg_btn2);
		// The key defaults to "true", and only the exact string "false" turns the switch off, so a
		// missing or any other stored value shows it as on. Mode 0 is Context.MODE_PRIVATE.
		ss_message.setSwitchState(!"false".equals(getSharedPreferences("setting", 0).getString("jieshou", "true")));
		ss_message.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				
				// Both branches write the same key and differ only in the stored string and the
				// toast. commit writes synchronously, so the value is saved before the toast
				// appears.
				if (isSwitchOn) {
					try {
						SharedPreferences setting =getSharedPreferences("setting", 0);
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("jieshou", "true");
						editor.commit();
						Toast.makeText(CenterSettingActivity.this, "消息推送功能开启",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					}
				}else {
					try {
						SharedPreferences setting =getSharedPreferences("setting", 0);
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("jieshou", "false");
						editor.commit();
						Toast.makeText(CenterSettingActivity.this, "消息推送功能关闭",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					}
				}
				
			}
		});
		
	    MySlipSwitch01=(MySlipSwitch) findViewById(R.id.MySlipSwitch01);
		MySlipSwitch01.setImageResource(R.drawable.sild_bg_on2, R.drawable.sild_bg_off2,
				R.drawable.sild_bg_btn2);
		// Same rule as the push switch, applied to the "shengyin" key: anything but "false" reads
		// as on.
		MySlipSwitch01.setSwitchState(!"false".equals(getSharedPreferences("setting", 0).getString("shengyin", "true")));
		MySlipSwitch01.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				
				if (isSwitchOn) {
					try {
						SharedPreferences setting =getSharedPreferences("setting", 0);
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("shengyin", "true");
						editor.commit();
						Toast.makeText(CenterSettingActivity.this, "消息声音功能开启",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					}
				}else {
					try {
						SharedPreferences setting =getSharedPreferences("setting", 0);
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("shengyin", "false");
						editor.commit();
						Toast.makeText(CenterSettingActivity.this, "消息声音功能关闭",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					}
				}
				
			}
		});
		
		
		MySlipSwitch02=(MySlipSwitch) findViewById(R.id.MySlipSwitch02);
		MySlipSwitch02.setImageResource(R.drawable.sild_bg_on2, R.drawable.sild_bg_off2,
				R.drawable.sild_bg_btn2);
		// Same rule again for the "zhendong" key.
		MySlipSwitch02.setSwitchState(!"false".equals(getSharedPreferences("setting", 0).getString("zhendong", "true")));
		MySlipSwitch02.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				
				if (isSwitchOn) {
					try {
						SharedPreferences setting =getSharedPreferences("setting", 0);
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("zhendong", "true");
						editor.commit();
						Toast.makeText(CenterSettingActivity.this, "消息震动功能开启",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					}
				}else {
					try {
						SharedPreferences setting =getSharedPreferences("setting", 0);
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("zhendong", "false");
						editor.commit();
						Toast.makeText(CenterSettingActivity.this, "消息震动功能关闭",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					}
				}
				
			}
		});
		
		//免推送时间设置
		rl_time=(RelativeLayout) findViewById(R.id.rl_time);
		rl_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both this row and textView3 below open CenterTime, so tapping either the row or
				// the shown window edits the quiet time.
				IntentUtil.intentSysDefault(CenterSettingActivity.this, CenterTime.class, null);
			}
		});
		
		RelativeLayout03=(RelativeLayout) findViewById(R.id.RelativeLayout03);
		RelativeLayout03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(CenterSettingActivity.this, ChatBgSettingActivity.class, null);
			}
		});
		
		RelativeLayout05=(RelativeLayout) findViewById(R.id.RelativeLayout05);
		RelativeLayout05.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is deleted here; deleteAll only shows a confirmation first.
				deleteAll();
			}
		});
		RelativeLayout04=(RelativeLayout) findViewById(R.id.RelativeLayout04);
		RelativeLayout04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(CenterSettingActivity.this, About.class, null);
			}
		});
		
		textView3=(TextView) findViewById(R.id.textView3);
		textView3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(CenterSettingActivity.this, CenterTime.class, null);
			}
		});
		
		// findTime runs last so that textView3 already exists when the asynchronous reply fills it
		// in.
		findTime();
	}
	
	private void findTime() {
		//首先查询免推送时间是多少
		String userName = UserSession.USER_NAME;
		// Sends the user name as the request. A SetNewsTimeBean reply becomes display text: start
		// "22:00" and end "07:00" give "22:00--07:00不推送消息". A null reply and a connection error
		// both show the same failure toast, and 0 is Toast.LENGTH_SHORT.
		ConnectionTool.connRetObj(this, "service.getNewsTime",
				"正在处理，请稍等...", userName, String.class,
				new ConnCallBack() {
					@Override
					public void success(Object obj) throws Exception {
						SetNewsTimeBean stb = (SetNewsTimeBean) obj;
						if (stb != null) {
							
							String startTime = stb.getStartTime();
							String endTime = stb.getEndTime();
							String timeText = startTime + "--" + endTime +"不推送消息";
							textView3.setText(timeText);

						} else {
							Toast.makeText(CenterSettingActivity.this, "获取免推送时间失败！，请重试", 0).show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(CenterSettingActivity.this, "获取免推送时间失败！，请重试", 0).show();
					}
				});
	}
	
	
	/**
	 * 注销登录
	 * @param ctx
	 * @param v
	 */
	public void showLogoutDialog(Context ctx, Button v) {
		// The positive button is labelled cancel and does nothing, while the negative button
		// labelled logout does the work. Swapping them changes which side of the dialog logs out.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("注销登录");
		builder.setMessage("请问您是否确定注销本次登录?");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface paramDialogInterface,
					int paramInt) {
			}
		});
		builder.setNegativeButton("注销", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				//退出登录 
				UserSession.closeUserInfo();
				//京东退出
				logoutJD();
				
				// Both casts require callers to pass an Activity, as the button listener does with
				// this screen; any other Context throws ClassCastException here.
				Toast.makeText((Activity) ctx, "注销成功!", 0).show();
				((Activity) ctx).finish();

				// The "nologin" entry is handed to Login through IntentUtil. IS_ENTERPRISE_USER
				// and CURRENT_SLEECTED_TAB are both set to -1 around the Login launch.
				Map<String, String> map = new HashMap<>();
				map.put("nologin", "nologin");
				
				UserSession.IS_ENTERPRISE_USER = -1;
				IntentUtil.intentSysDefault((Activity) ctx, Login.class, map);
				UserSession.CURRENT_SLEECTED_TAB = -1;
			}
		});

		builder.show();
	}
	
	/**
	 * 京东退出
	 */
	private void logoutJD(){
		try {
			// Reuses the instance held by MyApplication and creates and stores one only when it is
			// absent, so later callers share it. Any exception is printed and swallowed, so the
			// logout dialog still completes.
			ChaoXinBao cxb = MyApplication.getInstance().getCxb();
			if(cxb==null){
				cxb = new ChaoXinBao(getApplicationContext());
				MyApplication.getInstance().setCxb(cxb);
			}
			cxb.logout(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 确认后清空全部聊天记录
	 */
	private void deleteAll() {
		// The dialog's onFinished is taken as the user's confirmation, and only then does deletion
		// start.
		DialogUtil.showDeleteMsgAlertDialog(CenterSettingActivity.this, null, "您确认要清空全部的聊天记录吗？", new ResponseCallback() {
			@Override
			public void onFinished(Object object) {
				deleteSmsThread(new ResponseCallback() {
					@Override
					public void onFinished(Object object) {
						// deleteSmsThread calls back on its worker thread, so the toast and the
						// navigation are posted to the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showShort("清空聊天记录成功");
								// After a successful clear, MainActivity is opened and this
								// settings screen is finished.
								IntentUtil.intentSysDefault(CenterSettingActivity.this, MainActivity.class, null);
								finish();
							}
						});
					}
					@Override
					public void onError() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showShort("清空聊天记录失败");
							}
						});
					}
				});
			}
		});

	}
	
	/**
	 * 在后台线程中删除全部短信
	 * 
	 * @param rCallback
	 *            操作回调函数
	 */
	public void deleteSmsThread(final ResponseCallback rCallback) {
		try {
			// The provider delete runs on a new thread so it does not block the UI. Both callbacks
			// therefore fire on that thread, not the main one.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
					ContentResolver cr = getContentResolver();
					Uri mUri;

					mUri = Uri.parse("content://sms");
					// A null selection and null arguments delete every row the SMS provider lets
					// this app remove.
					cr.delete(mUri, null, null);

					if (rCallback != null) {
						// The success callback fires before the cached SMS list in MyApplication
						// is replaced with an empty list.
						rCallback.onFinished("ok");
					}
					MyApplication.getInstance().setListSmsBeans(new ArrayList<>());
					} catch (Exception e) {
						e.printStackTrace();
						if (rCallback != null) {
							rCallback.onError();
						}
					}
				}
			}).start();
		} catch (Exception ex) {
			// This outer catch covers failure to create or start the thread; onError then runs on
			// the caller's thread.
			ex.printStackTrace();
			if (rCallback != null) {
				rCallback.onError();
			}
		}
	}

}
