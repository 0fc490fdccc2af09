/*
 * Runs a verification-code screen for enabling the services passed in as a JSON list. The list
 * fills a grid and the user types the code sent to the phone. An accepted code triggers one
 * request to enable every listed service, and on success Login is opened. A Timer ticks once a
 * second into handler, which counts countdownSeconds down from 35 and then sets flag so
 * tv_register can request a new code. Each server call first goes through
 * ConnectionTool.readParams for the phone and builds its request only inside that call's success
 * callback.
 */
package com.emp.merge.login;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.KtServiceRequestBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.view.Login.OpenOperationGridAdapter;
import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开通业务页面
 */
public class OpenOperationNew  extends android.emp.BaseActivity {
	
	private GridView gridview;
	private OpenOperationGridAdapter adapter;
	private VerifyIdentityRequestBean verifyRequest;
	private Button btn_send;
	private EditText phoneNum;
	private List<ServBean> pList;
	private TextView tv_meno,tv_register,tv_time;
	/**
	 * True only after the countdown has reached 0; it gates resending the code through
	 * tv_register.
	 */
	private boolean flag = false;
	/**
	 * The number used by every request: UserSession.USER_NAME, unless the intent carries a "phone"
	 * extra.
	 */
	private String phone;
	/**创建Timer对象*/
	private final Timer timer = new Timer();
	private TimerTask task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_operation);
		
		View btn = findViewById(R.id.btn_home);
		btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenOperationNew.this.finish();
			}
		});
		
		// pList stays null when the intent has no "data" extra.
		if (getIntent().getStringExtra("data") != null) {
			String data = getIntent().getStringExtra("data");
			Gson gson = new Gson();
			Type listRet = new TypeToken<List<ServBean>>() {}.getType();
			pList = gson.fromJson(data, listRet);
		}

		phone = UserSession.USER_NAME;
		if (getIntent().getStringExtra("phone") != null) {
			phone = getIntent().getStringExtra("phone");
		}
		initMetroView();
		
		btn_send = (Button) findViewById(R.id.done);
		btn_send.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// phoneNum holds the typed verification code, not a phone number.
				String code = phoneNum.getText().toString();
				ComparingRegistrationCode(code);
			}
		});
		
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		tv_meno = (TextView) findViewById(R.id.tv_meno);
		tv_time = (TextView) findViewById(R.id.tv_time);
		String re = "验证码已发送至" + phone;
		tv_meno.setText(re);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (flag ) {
					sendRegistrationCode();
				}
			}
		});
		// TimerTask.run executes on the Timer's own thread, so it only posts what=1 to handler,
		// which then updates the views on the thread that created it.
		task = new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// The first tick comes after 1 s, then one follows every second.
		timer.schedule(task, 1000, 1000);
	}
	
	@Override
	public void onDestroy() {
		// Stops the ticks and drops any queued messages so the handler touches no views after the
		// activity is gone.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void ComparingRegistrationCode(final String code) {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			
			@Override
			public void success(Object obj) throws Exception {
				verifyRequest = new VerifyIdentityRequestBean();
				verifyRequest.setMobile(phone);
				// Type "0" is sent here and also when requesting a code in sendRegistrationCode.
				verifyRequest.setType("0");
				verifyRequest.setVerifyIdentity(code);
				ConnectionTool.connRetObj(OpenOperationNew.this, "service.judgeVerifyIdentity", "正在处理，请稍等...",
						verifyRequest, VerifyIdentityRequestBean.class, new ConnCallBack() {
							
							@Override
							public void success(Object obj) throws Exception {
								DescsBean db = (DescsBean) obj;
								int code = db.getDesc();
								// A desc of 0 means the code was accepted. Any other value, or a
								// failed call, only shows a toast and leaves the screen as it is.
								if (code == 0) {
									open();
								} else {
									Toast.makeText(OpenOperationNew.this, "验证验证码失败！，请重试", Toast.LENGTH_SHORT).show();
								}
							}
							
							@Override
							public void error() {
								Toast.makeText(OpenOperationNew.this, "验证验证码失败！，请重试", Toast.LENGTH_SHORT).show();
							}
						});
			}
			
			@Override
			public void error() {
				Toast.makeText(OpenOperationNew.this, "验证验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void open() {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			
			@Override
			public void success(Object obj) throws Exception {
				// Collects each service's c_code in list order; for example, two ServBeans with
				// codes A and B give ["A","B"].
				String[] codes = new String[pList.size()];
				for (int i = 0; i < pList.size(); i ++) {
					ServBean pr = pList.get(i);
					String l_code = pr.getC_code();
					codes[i] = l_code;
				}
				
				KtServiceRequestBean kr = new KtServiceRequestBean();
				kr.setMobile(phone);
				kr.setCodes(codes);
				kr.setIsOder(0);

				ConnectionTool.connRetObj(OpenOperationNew.this, "service.ktService", "正在处理，请稍等...",
						kr, KtServiceRequestBean.class, new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						// Unlike the verification calls, this response is cast to the DescsBean of
						// the login model package. A null result does nothing at all.
						com.lansaza.communication.login.model.DescsBean db = (com.lansaza.communication.login.model.DescsBean) obj;
						if(db!=null){
							int code = db.getDesc();
							if (code == 0) {
								jump2page();
							} else {
								Toast.makeText(OpenOperationNew.this, "业务开通失败！，请重试", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void error() {
						Toast.makeText(OpenOperationNew.this, "业务开通失败！，请重试", Toast.LENGTH_SHORT).show();
					}
				});	
			}
			
			@Override
			public void error() {
				Toast.makeText(OpenOperationNew.this, "业务开通失败！，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * Opens Login without finishing this activity.
	 */
	private void jump2page() {
		IntentUtil.intentSysDefault(this, Login.class, null);
	}
	
	private void sendRegistrationCode() {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			
			@Override
			public void success(Object obj) throws Exception {
				verifyRequest = new VerifyIdentityRequestBean();
				verifyRequest.setMobile(phone);
				verifyRequest.setType("0");
				
				ConnectionTool.connRetObj(OpenOperationNew.this, "service.getVerifyIdentity", "正在处理，请稍等...",
						verifyRequest, VerifyIdentityRequestBean.class, new ConnCallBack() {
					
					@Override
					public void success(Object obj) throws Exception {
						DescsBean db = (DescsBean) obj;
						int code = db.getDesc();
						if (code == 0) {
							changeState();
						} else {
							Toast.makeText(OpenOperationNew.this, "获取验证码失败！，请重试", Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void error() {
						Toast.makeText(OpenOperationNew.this, "获取验证码失败！，请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			@Override
			public void error() {
				Toast.makeText(OpenOperationNew.this, "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private int countdownSeconds = 35;
	/**
	 * Trace with countdownSeconds at 35: the tick at 1 s shows 35, the tick at 35 s shows 1 and
	 * leaves 0, and the tick at 36 s shows the ready text, turns tv_register green and sets flag.
	 * Every later tick repeats that last branch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String text;
			if (countdownSeconds == 0) {
				text = "您可以选择";
				tv_time.setText(text);
				tv_register.setTextColor(Color.GREEN);
				flag = true;
			} else {
				text = "未收到短信？" + countdownSeconds + "秒后可";
				tv_time.setText(text);
				tv_register.setTextColor(Color.GRAY);
				flag = false;
				countdownSeconds--;
			}
			super.handleMessage(msg);
		};
	};
	
	
	private void changeState() {
		// Resets the count and greys the link at once. flag keeps its value until the next tick
		// sees a nonzero count and clears it.
		countdownSeconds = 35;
		String text = "未收到短信？" + countdownSeconds + "秒后可";
		tv_time.setText(text);
		tv_register.setTextColor(Color.GRAY);
	}
	
	
	/**
	 * Fills the grid from pList, so this must run after the "data" extra is parsed.
	 */
	private void initMetroView() {
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new OpenOperationGridAdapter(this);
		adapter.assignment(pList);
		gridview.setAdapter(adapter);
	}
	
	
}
