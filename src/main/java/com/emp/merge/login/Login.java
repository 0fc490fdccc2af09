/*
 * Signs a user in with a phone number and password and prepares the session for the rest of the
 * app. The number is checked locally, readParams runs for it, and only on its success is
 * service.loginuser sent. A zero desc in the reply leads saveSession to fill UserSession, the
 * service and help maps, the media URLs, the firewall defaults and the "autoLoginFile"
 * preferences, after which background services start and MainActivity opens.
 */
package com.emp.merge.login;

import android.content.SharedPreferences;
import android.emp.connection.MobileServiceComm;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.emp.merge.activity.message.model.CacheSharePrefUser;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.firewall.FirewallDataService;
import com.lansaza.communication.login.model.DescBean;
import com.lansaza.communication.login.model.LoginBean;

import emp.apns.ServiceManager;
import emp.view.Login.R;
import emp.view.service.DataEngineService;
import emp.view.sms.manager.PointerNetworkManager;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 登录：查询号码所在服务器后 service.loginuser，成功后保存会话和自动登录信息（autoLoginFile），进入主界面。
 * 参数 nologin：刚注销，不再自动登录
 */
public class Login extends BaseActivity {
	private EditText phonenum;
	private EditText password;
	/**
	 * True when any "nologin" extra is present, even an empty string; it also decides where Back
	 * leads.
	 */
	private boolean noLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		SharedPreferences sp = getSharedPreferences("autoLoginFile", MODE_PRIVATE);
		noLogin = getIntent().getStringExtra("nologin") != null;
		if (noLogin) {
			// Stores "1" under autoLogin; saveSession writes "0" after the next successful
			// sign-in.
			sp.edit().putString("autoLogin", "1").commit();
		}
		phonenum = (EditText) findViewById(R.id.phonenum);
		password = (EditText) findViewById(R.id.password);
		// Prefills the number saved by the last successful sign-in, or leaves the field empty.
		phonenum.setText(sp.getString("userName", ""));
		click(R.id.btn_home, new Click() {
			@Override
			public void click() {
				onBackPressed();
			}
		});
		click(R.id.done, new Click() {
			@Override
			public void click() {
				login();
			}
		});
		intent(R.id.tv_register, Register.class);
		intent(R.id.tv_findpassword, FindPassword.class);
	}

	@Override
	public void onBackPressed() {
		if (noLogin) {
			// With nologin set, Back opens MainActivity before this screen closes; otherwise it
			// only closes.
			IntentUtil.intentSysDefault(this, MainActivity.class, null);
		}
		finish();
	}

	private void login() {
		final String phone = phonenum.getText().toString().trim();
		final String pwd = password.getText().toString();
		// Accepts exactly 11 digits starting 13, 14, 15 or 18 after trimming: "13812345678"
		// passes, while "17012345678" and "+8613812345678" fail. The password is not trimmed, so
		// spaces count.
		if (!Pattern.matches("^(13|14|15|18)\\d{9}$", phone)) {
			showShort("请输入正确的手机号码！");
		} else if (TextUtils.isEmpty(pwd)) {
			showShort("请输入密码！");
		} else {
			ConnectionTool.readParams(this, phone, new ConnCallBack() {
				@Override
				public void success(Object obj) throws Exception {
					loginuser(phone, pwd);
				}

				@Override
				public void error() {
					showShort(R.string.conn_date_err);
				}
			});
		}
	}

	private void loginuser(final String userName, final String passWord) {
		final LoginBean loginBean = new LoginBean();
		loginBean.setC_usernum(userName);
		loginBean.setC_password(passWord);
		loginBean.setPhoneType(1);
		String deviceId = SystemTool.tm == null ? null : SystemTool.tm.getDeviceId();
		// Sends an empty machine id when the telephony manager or its device id is null.
		loginBean.setC_machineid(deviceId == null ? "" : deviceId);
		ConnectionTool.connRetObj(this, "service.loginuser", "正在登录，请稍等...", loginBean, DescBean.class,
				new ConnCallBack() {
					@Override
					public void success(Object obj) {
						DescBean db = (DescBean) obj;
						// A nonzero desc shows the server's text and returns with nothing saved
						// and the screen still open.
						if (db.getDesc() != 0) {
							Toast.makeText(Login.this, db.getDescstr(), Toast.LENGTH_SHORT).show();
							return;
						}
						((MyApplication) getApplication()).setLoginBean(loginBean);
						// saveSession runs before the push and data services start, so UserSession
						// already holds the new user when they do.
						saveSession(userName, passWord, db);
						ServiceManager serviceManager = new ServiceManager(Login.this);
						serviceManager.setNotificationIcon(R.drawable.new_biaoqingduanxin_1);
						serviceManager.startService();
						DataEngineService.startDataEngineService(Login.this);
						Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT).show();
						IntentUtil.intentSysDefault(Login.this, MainActivity.class, null);
						finish();
					}

					@Override
					public void error() {
						Toast.makeText(Login.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 会话、业务表、媒资地址、防火墙初值和自动登录信息 */
	private void saveSession(String userName, String passWord, DescBean db) {
		UserSession.PASSWORD = passWord;
		UserSession.USER_NAME = userName;
		UserSession.SESSION_ID = userName;
		UserSession.IS_ENTERPRISE_USER = db.getIsEnterprise();
		CacheSharePrefUser user = new CacheSharePrefUser(userName, UserSession.IS_ENTERPRISE_USER);
		user.storeToSharePref(user, getApplicationContext());
		if (!TextUtils.isEmpty(db.getMediaServer())) {
			PointerNetworkManager.POINTER_URL = db.getMediaServer();
		}
		if (!TextUtils.isEmpty(db.getMediaUploadFile())) {
			PointerNetworkManager.UPLOAD_URL = db.getMediaUploadFile();
		}
		// Both maps are rebuilt from scratch at each sign-in, skipping null entries and null
		// codes; a repeated code keeps the last entry.
		UserSession.servBeanMaps = new HashMap<>();
		for (int i = 0; db.getServBean() != null && i < db.getServBean().length; i++) {
			if (db.getServBean()[i] != null && db.getServBean()[i].getC_code() != null) {
				UserSession.servBeanMaps.put(db.getServBean()[i].getC_code(), db.getServBean()[i]);
			}
		}
		UserSession.helpBeanMaps = new HashMap<>();
		for (int i = 0; db.getHelpBean() != null && i < db.getHelpBean().length; i++) {
			if (db.getHelpBean()[i] != null && db.getHelpBean()[i].getYwCode() != null) {
				UserSession.helpBeanMaps.put(db.getHelpBean()[i].getYwCode(), db.getHelpBean()[i]);
			}
		}
		// Must follow the servBeanMaps fill above, since isBookedSmsFirewall reads that map.
		if (FirewallDataService.isBookedSmsFirewall()) {
			SharedPreferences fw = getSharedPreferences("firewall", MODE_PRIVATE);
			// Defaults (screening switched to "1", rules "3,5") are written only when no flag was
			// ever stored, so settings chosen later survive further sign-ins.
			if (TextUtils.isEmpty(fw.getString("firewallFlag", ""))) {
				fw.edit().putString("firewallFlag", "1").putString("hold_up_rule", "3,5").commit();
			}
			try {
				new FirewallDataService(this).getFhqRule(userName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The current MobileServiceComm.url is saved together with the credentials.
		getSharedPreferences("autoLoginFile", MODE_PRIVATE).edit().putString("userName", userName)
				.putString("passWord", passWord).putString("url", MobileServiceComm.url).putString("autoLogin", "0")
				.commit();
	}
}
