/*
 * Controls the user's SMS receipt service with two settings. An on/off switch is cached in
 * SharedPreferences "ywstate" under "DXHZ" plus the user name, where "0" means on and "1" means
 * off. Three rows form a choice of delivery type, which the server encodes as 3, 2 and 0 and which
 * is shown by the iv1 to iv3 radio images. onCreate wires the views, reads the current type
 * through service.findhz when a session exists, and shows the cached switch state. It then
 * refreshes the switch from service.findHzYwState and attaches the switch listener last.
 */
package com.emp.merge.receipt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.lansaza.communication.dxfhq.model.DescsBean;
import com.lansaza.communication.dxhz.entity.BqServSetBean;
import com.lansaza.communication.dxhz.entity.DownloadInBean;
import com.lansaza.communication.dxhz.entity.HzYwSetBean;
import com.lansaza.communication.dxhz.model.HzYwztBean;

import emp.view.Login.R;
import emp.view.ui.MySlipSwitch;
import emp.view.ui.MySlipSwitch.OnSwitchListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端接收短信业务.
 * 
 */
public class ReceiptNewHome extends BaseActivity {

	private MySlipSwitch MySlipSwitch01;

	private Button btn_unsubscribe;

	private ImageView iv1, iv2, iv3;

	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;

	/**
	 * Row taps are ignored until service.findhz answers, whether through success with a bean,
	 * error or isNull. Without a session that query is never sent, so this stays false and the
	 * rows never respond.
	 */
	private boolean initState = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.d_receipt_home2);		

		Button btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A flag is set on MyApplication before returning to MainActivity with the "jump"
				// extra.
				MyApplication.isTab2NoRefresh = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("jump", "jump");
				IntentUtil.intentSysDefault(ReceiptNewHome.this, MainActivity.class,map);
				ReceiptNewHome.this.finish();
			}
		});
		
		
		iv1 = (ImageView)findViewById(R.id.iv1);
		iv2 = (ImageView)findViewById(R.id.iv2);
		iv3 = (ImageView)findViewById(R.id.iv3);
		
		ll1 = (LinearLayout)findViewById(R.id.ll1);
		ll2 = (LinearLayout)findViewById(R.id.ll2);
		ll3 = (LinearLayout)findViewById(R.id.ll3);
		
		ll1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This guard stops a tap from changing the type before the current type is known.
				if(initState) {
					setSmsSendState(1);
				}
			}
		});
		
		ll2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(initState) {
					setSmsSendState(2);
				}
			}
		});
		
		ll3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(initState) {
					setSmsSendState(3);
				}
			}
		});
		
		// The type query needs both a session id and the loaded service map; if either is missing,
		// the radio images keep their layout defaults.
		if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
			isSmsNowState();
		}
		
		MySlipSwitch01 = (MySlipSwitch) findViewById(R.id.MySlipSwitch01);
		MySlipSwitch01.setImageResource(R.drawable.sild_bg_on2, R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2); // 设置图片
		// The switch starts off, and only a cached "0" turns it on before the server answers.
		MySlipSwitch01.setSwitchState(false);
		SharedPreferences sp_state = getSharedPreferences("ywstate", MODE_PRIVATE);
		if (sp_state != null) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) sp_state.getAll();
			// Cached state is read only when the prefs hold more than one entry. Example: a file
			// holding just this user's key is skipped, and the switch stays off until
			// findHzYwState replies.
			if (map.size() > 1) {
				String state = map.get("DXHZ" + UserSession.USER_NAME);
				if (state != null && !state.equals("") && state.equals("0")) {
					MySlipSwitch01.updateSwitchState(true);
				}
			}
		}
		initReceipt();	
		
		MySlipSwitch01.setOnSwitchListener(new OnSwitchListener() {

			
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					editReceiptState(0);
				} else {
					editReceiptState(1);
				}
			}
		});
		
		
		
	}
	
	// 初始化接收业务状态
	private void initReceipt(){
		// 获取业务状态
		try {
			// The server's answer overwrites both the cache and the switch, so a stale cached
			// value lasts only until this reply arrives.
			ConnectionTool.connParamStr(ReceiptNewHome.this,
					"service.findHzYwState", "读取状态，请稍等...",
					UserSession.USER_NAME, new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
							SharedPreferences sp = getSharedPreferences(
									"ywstate", MODE_PRIVATE);
							Editor editor = sp.edit();
							// Only the exact response "0" counts as opened; any other text is
							// stored as "1" and turns the switch off.
							if ("0".equals(obj.toString())) {
								// 已开通
								editor.putString("DXHZ"
										+ UserSession.USER_NAME, "0");
								MySlipSwitch01.updateSwitchState(true);
							} else {
								// 未开通
								editor.putString("DXHZ"
										+ UserSession.USER_NAME, "1");
								MySlipSwitch01.updateSwitchState(false);
							}
							// commit writes synchronously, so the next onCreate reads the updated
							// value.
							editor.commit();
						}

						@Override
						public void error() {
							Toast.makeText(ReceiptNewHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Sends code 0 when the switch is turned on and 1 when it is turned off, using the same
	 * encoding as the cache. The cache is updated only when the server returns desc 0.
	 */
	private void editReceiptState(final int code) {
		BqServSetBean bqServSetBean = new BqServSetBean();
		bqServSetBean.setC_usernum(UserSession.USER_NAME);
		bqServSetBean.setN_opdesc(code);

		try {
			ConnectionTool.connRetObj(ReceiptNewHome.this,
					"service.setHzYwState",
					"正在处理，请稍等...", bqServSetBean, DescsBean.class,
					new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
							DescsBean descsBean = (DescsBean) obj;
							// desc 0 means success; any other value shows the server's descstr as
							// the error message.
							if (descsBean.getDesc() == 0) {																	
								// setting success
								SharedPreferences sp = getSharedPreferences(
										"ywstate", MODE_PRIVATE);
								Editor editor = sp.edit();
								editor.putString(
										"DXHZ" + UserSession.USER_NAME,
										code + "");
								editor.commit();
								Toast.makeText(ReceiptNewHome.this, "设置成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ReceiptNewHome.this,
										descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
								return;
							}

						}

						@Override
						public void error() {
							Toast.makeText(ReceiptNewHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
		}
	}
		
	/**
	 * 查询当前业务状态
	 */
	private void isSmsNowState() {
		// Sends the user number and session id; the reply's type picks which of the three radio
		// images is lit.
		DownloadInBean downloadInBean = new DownloadInBean();
		downloadInBean.setUserNum(UserSession.USER_NAME);
		downloadInBean.setYzSign(UserSession.SESSION_ID);
		try {
			ConnectionTool.connRetObj(ReceiptNewHome.this, "service.findhz",
					"信息读取中...", downloadInBean, HzYwztBean.class,
					new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
							HzYwztBean hzYwztBean = (HzYwztBean) obj;
							if (hzYwztBean != null) {
								
								// Type 0 lights iv3, 2 lights iv2 and 3 lights iv1, the reverse of
								// the row-to-type mapping in setSmsSendState; any other type
								// leaves the images unchanged.
								switch (hzYwztBean.getType()) {
								case 0:
									iv1.setImageResource(R.drawable.d_re_radiobtn_off);
									iv2.setImageResource(R.drawable.d_re_radiobtn_off);
									iv3.setImageResource(R.drawable.d_re_radiobtn_on);
									break;
								case 2:
									iv1.setImageResource(R.drawable.d_re_radiobtn_off);
									iv2.setImageResource(R.drawable.d_re_radiobtn_on);
									iv3.setImageResource(R.drawable.d_re_radiobtn_off);
									break;
								case 3:
									iv1.setImageResource(R.drawable.d_re_radiobtn_on);
									iv2.setImageResource(R.drawable.d_re_radiobtn_off);
									iv3.setImageResource(R.drawable.d_re_radiobtn_off);
									break;
								}
								// Set only when the bean is non-null; a null bean on success
								// leaves the rows disabled.
								initState = true;
							}
						}

						@Override
						public void error() {
							// Taps are enabled before the screen closes with RESULT_OK, so the
							// result reaches any caller waiting for it.
							initState = true;
							Toast.makeText(ReceiptNewHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
							setResult(Activity.RESULT_OK);
							finish();
						}

						@Override
						public void isNull(Context context) {
							initState = true;
						}
					});
		} catch (Exception e) {
			Toast.makeText(ReceiptNewHome.this, R.string.conn_date_err,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 执行设置发送状态
	 */
	private void setSmsSendState(final int checkedId) {
		// Asks the server to switch the delivery type for this user, always sending state 0.
		HzYwSetBean hzYwSetBean = new HzYwSetBean();
		hzYwSetBean.setMobile(UserSession.USER_NAME);
		hzYwSetBean.setCapt(UserSession.SESSION_ID);
		hzYwSetBean.setCapt(null);
		hzYwSetBean.setState(0);

		// Rows map to server types as 1 to 3, 2 to 2 and 3 to 0; only 1 to 3 are ever passed, so
		// the default branch leaves the type unset.
		switch (checkedId) {
		case 1:
			hzYwSetBean.setType(3);
			break;
		case 2:
			hzYwSetBean.setType(2);
			break;
		case 3:
			hzYwSetBean.setType(0);
			break;

		default:
			break;
		}

		try {
			ConnectionTool.connRetObj(ReceiptNewHome.this, "service.hzYwSet",
					"正在处理，请稍等...", hzYwSetBean, DescsBean.class,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							DescsBean descsBean = (DescsBean) obj;
							if (descsBean.getDesc() == 0) {

								Toast.makeText(ReceiptNewHome.this, "设置成功",
										Toast.LENGTH_SHORT).show();
								// The radio images change only after the server confirms, so a
								// failed request keeps the previous selection on screen.
								switch (checkedId) {
								case 1:
									iv1.setImageResource(R.drawable.d_re_radiobtn_on);
									iv2.setImageResource(R.drawable.d_re_radiobtn_off);
									iv3.setImageResource(R.drawable.d_re_radiobtn_off);
									break;
								case 2:
									iv1.setImageResource(R.drawable.d_re_radiobtn_off);
									iv2.setImageResource(R.drawable.d_re_radiobtn_on);
									iv3.setImageResource(R.drawable.d_re_radiobtn_off);
									break;
								case 3:
									iv1.setImageResource(R.drawable.d_re_radiobtn_off);
									iv2.setImageResource(R.drawable.d_re_radiobtn_off);
									iv3.setImageResource(R.drawable.d_re_radiobtn_on);
									break;

								}

							} else {
								Toast.makeText(ReceiptNewHome.this, descsBean.getDescstr(), Toast.LENGTH_SHORT)
										.show();
								return;
							}
						}

						@Override
						public void error() {
							// Connection errors here show a fixed message rather than the
							// conn_date_err string used elsewhere.
							Toast.makeText(ReceiptNewHome.this, "系统运行异常,请稍后再试！",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			Toast.makeText(ReceiptNewHome.this, R.string.conn_date_err,
					Toast.LENGTH_SHORT).show();
		}
	}

}
