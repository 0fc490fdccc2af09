/*
 * Registers a new account by phone number and then logs it in. The code button asks the server to
 * send a code to the entered number. The done button checks the form and then chains three server
 * calls, each run only after the previous one reports desc 0: checking the code, creating the
 * account, and logging in. The phone field is shared by every step and is reassigned on each
 * click, so the callbacks read its latest value. A successful login fills UserSession statics,
 * saves the credentials to preferences, opens MainActivity and closes this screen.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.emp.merge.activity.message.model.CacheSharePrefUser;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.firewall.FirewallDataService;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.DescBean;
import com.lansaza.communication.login.model.LoginBean;
import com.lansaza.communication.login.model.RegisterBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.apns.ServiceManager;
import emp.view.Login.R;
import emp.view.service.DataEngineService;
import emp.view.sms.manager.PointerNetworkManager;

import java.util.HashMap;
import java.util.regex.Pattern;

public class Register extends BaseActivity {
	private Button btn_home;
	private Button done;
	private EditText phonenum;
	private EditText password;
	private EditText password2;
	private EditText yanzheng;
	private Button getyanzheng;
	/**
	 * Set from the input on every click of either button and read later by the asynchronous
	 * callbacks, so each request uses whatever number was last captured, not a copy taken when the
	 * request started.
	 */
	private String phone;
	private VerifyIdentityRequestBean rc;
	private String recode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_register);
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		done = (Button) findViewById(R.id.done);
		phonenum = (EditText) this.findViewById(R.id.phonenum);
		password = (EditText) this.findViewById(R.id.password);
		password2 = (EditText) this.findViewById(R.id.password2);
		yanzheng = (EditText) this.findViewById(R.id.yanzheng);
		getyanzheng = (Button) this.findViewById(R.id.getyanzheng);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerPhonenum();
			}
		});
		getyanzheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRegistrationCode();
			}
		});
	}

	private void registerPhonenum() {
		phone = phonenum.getText().toString();

		// Accepts exactly 11 digits starting with 13, 14, 15 or 18: "13812345678" passes, while
		// "17012345678" or the 10-digit "1381234567" fails and only shows a toast.
		boolean b = Pattern.matches("^(13|14|15|18)\\d{9}$", phone);
		if(!b){
			Toast.makeText(Register.this, "请输入账号！", Toast.LENGTH_SHORT).show();
		}else{
			String pw1 = password.getText().toString();
			String pw2 = password2.getText().toString();
			recode = yanzheng.getText().toString();
			// The checks run in a fixed order and stop at the first failure, so only one toast is
			// shown; the literal text "null" is rejected like an empty field.
			if (pw1 == null || pw1.equals("") || pw1.equals("null")) {
				Toast.makeText(Register.this, "请输入密码！", Toast.LENGTH_SHORT).show();
			} else {
				if (pw2 == null || pw2.equals("") || pw2.equals("null")) {
					Toast.makeText(Register.this, "请确认密码！", Toast.LENGTH_SHORT).show();
				} else {
					// A mismatch shows the same confirm-password message as an empty second field.
					if (!pw1.equals(pw2)) {
						Toast.makeText(Register.this, "请确认密码！", Toast.LENGTH_SHORT).show();
					} else {
						if (recode == null || recode.equals("") || recode.equals("null")) {
							Toast.makeText(Register.this, "请输入注册码！", Toast.LENGTH_SHORT).show();
						} else {
							// Only the code is checked here; the password is passed along so
							// register can use it once the code is accepted.
							ComparingRegistrationCode(recode,pw1);
						}
					}
				}
			}
		}


	}

	private void sendRegistrationCode() {
		phone = phonenum.getText().toString();
		// Sending a code needs only the number; the password and code fields are not looked at
		// here.
		if (phone == null || phone.equals("") || phone.equals("null")) {
			Toast.makeText(Register.this, "请填写注册号码", Toast.LENGTH_SHORT).show();
		} else {
			boolean b1 = Pattern.matches("^(13|14|15|18)\\d{9}$", phone);
			if (!b1) {
				Toast.makeText(Register.this, "请输入账号！", Toast.LENGTH_SHORT).show();
			} else {
				// The server request is made only inside the success callback of readParams; both
				// failure paths end with a retry toast.
				ConnectionTool.readParams(Register.this, phone, new ConnCallBack() {
					public void success(Object obj) throws Exception {
						rc = new VerifyIdentityRequestBean();
						rc.setMobile(phone);
						// The same type "0" is sent when the code is later checked in
						// ComparingRegistrationCode.
						rc.setType("0");
						ConnectionTool.connRetObj(Register.this, "service.getVerifyIdentity",
								"正在处理，请稍等...", rc, VerifyIdentityRequestBean.class, new ConnCallBack() {
									public void success(Object obj) throws Exception {
										DescsBean db = (DescsBean) obj;
										// Desc 0 shows the sent message; any other value shows a
										// fixed failure text rather than the server's own text.
										int code = db.getDesc();
										if (code == 0) {
											Toast.makeText(Register.this, "注册码已发送！", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(Register.this, "获取注册码失败！，请重试", Toast.LENGTH_SHORT).show();
										}
									}

									public void error() {
										Toast.makeText(Register.this, "获取注册码失败！，请重试", Toast.LENGTH_SHORT).show();
									}
								});
					}

					public void error() {
						Toast.makeText(Register.this, "获取注册码失败！，请重试！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * Second stage of the chain: checks the entered code with the server and moves on to register
	 * with the same password only when desc is 0. Any failure ends the chain with a toast and
	 * leaves the form as typed.
	 */
	private void ComparingRegistrationCode(final String code, final String pw) {
		ConnectionTool.readParams(Register.this, phone, new ConnCallBack() {
			public void success(Object obj) throws Exception {
				rc = new VerifyIdentityRequestBean();
				rc.setMobile(phone);
				rc.setType("0");
				rc.setVerifyIdentity(code);
				ConnectionTool.connRetObj(Register.this,
						"service.judgeVerifyIdentity", "正在处理，请稍等...", rc,
						VerifyIdentityRequestBean.class, new ConnCallBack() {
							public void success(Object obj) throws Exception {
								DescsBean db = (DescsBean) obj;
								// This local code is the server result and hides the parameter of
								// the same name; the entered code was already put into the request
								// above.
								int code = db.getDesc();
								if (code == 0) {
									register(pw);
								} else {
									Toast.makeText(Register.this, "验证注册码失败，请重试", Toast.LENGTH_SHORT).show();
								}
							}

							public void error() {
								Toast.makeText(Register.this, "验证注册码失败，请重试", Toast.LENGTH_SHORT).show();
							}
						});
			}

			public void error() {
				Toast.makeText(Register.this, "验证注册码失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Third stage: creates the account from the shared phone field and the password, then logs in
	 * with the same pair when desc is 0.
	 */
	private void register(final String pw) {
		ConnectionTool.readParams(Register.this, phone, new ConnCallBack() {
			public void success(Object obj) throws Exception {
				RegisterBean rb = new RegisterBean();
				rb.setMobile(phone);
				rb.setPassword(pw);
				ConnectionTool.connRetObj(Register.this, "service.register",
						"正在处理，请稍等...", rb, RegisterBean.class,
						new ConnCallBack() {
							public void success(Object obj) throws Exception {
								// The result is cast to the login package's DescsBean, not the
								// imported one used by the code requests; on failure its
								// getDescstr text is shown as the message.
								com.lansaza.communication.login.model.DescsBean db = (com.lansaza.communication.login.model.DescsBean) obj;
								int code = db.getDesc();
								if (code == 0) {
									login2(phone, pw);
								} else {
									Toast.makeText(Register.this,db.getDescstr(),Toast.LENGTH_SHORT).show();
								}
							}
							public void error() {
								Toast.makeText(Register.this, "注册失败，请重试",Toast.LENGTH_SHORT).show();
							}
						});
			}

			public void error() {
				Toast.makeText(Register.this, "注册失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Final stage: logs in with the newly registered credentials and, on desc 0, sets up the
	 * session and moves to MainActivity. Exceptions thrown while building or sending the request
	 * are caught at the end and shown as a system error toast.
	 */
	private void login2(String name, String pwd) {
		try {
			final String userName = name;
			final String passWord = pwd;
			final LoginBean loginBean = new LoginBean();
			loginBean.setC_usernum(userName);
			loginBean.setC_password(passWord);
			loginBean.setPhoneType(1);
			// The machine id falls back to an empty string when either the telephony manager or
			// its device id is null, so setC_machineid never receives null.
			if (android.emp.util.SystemTool.tm != null) {
				loginBean
						.setC_machineid(android.emp.util.SystemTool.tm
								.getDeviceId() == null ? "" : android.emp.util.SystemTool.tm
								.getDeviceId());
			} else {
				loginBean.setC_machineid("");
			}
			ConnectionTool.connRetObj(this, "service.loginuser", "正在登录，请稍等...",
					loginBean, DescBean.class, new ConnCallBack() {
						// The login bean is stored on the application, and the push and data
						// engine services are started, before desc is checked, so all of this
						// happens even when the server rejects the login.
						public void success(Object obj) {
							((MyApplication) getApplication())
									.setLoginBean(loginBean);
							// 启动push服务
							Log.i(Login.class.getSimpleName(), ".....准备启动push通知服务......");
							ServiceManager serviceManager = new ServiceManager(
									Register.this);
							serviceManager
									.setNotificationIcon(R.drawable.new_biaoqingduanxin_1);
							serviceManager.startService();
							DataEngineService.startDataEngineService(Register.this);

							DescBean db = (DescBean) obj;
							if (db.getDesc() == 0) {
								// session保存登录用户信息
								UserSession.PASSWORD = passWord;
								UserSession.USER_NAME = userName;
								UserSession.SESSION_ID = userName;
								UserSession.IS_ENTERPRISE_USER = db.getIsEnterprise();
								CacheSharePrefUser uSharePrefUser = new CacheSharePrefUser(
										UserSession.USER_NAME,
										UserSession.IS_ENTERPRISE_USER);
								uSharePrefUser.storeToSharePref(uSharePrefUser,getApplicationContext());
								// 是否有媒资服务地址
								if (!TextUtils.isEmpty(db.getMediaServer())) {
									PointerNetworkManager.POINTER_URL = db
											.getMediaServer();
								}
								// 是否有媒资上传接口上传地址
								if (!TextUtils.isEmpty(db.getMediaUploadFile())) {
									PointerNetworkManager.UPLOAD_URL = db
											.getMediaUploadFile();
								}
								// Both maps are recreated on each successful login, dropping
								// earlier entries. Null entries and entries without a key are
								// skipped, and a duplicate key keeps the last entry.
								UserSession.servBeanMaps = new HashMap<>();
								for (int i = 0; i < db.getServBean().length; i++) {
									if (db.getServBean()[i] != null
											&& db.getServBean()[i].getC_code() != null) {
										UserSession.servBeanMaps.put(db
												.getServBean()[i].getC_code(), db
												.getServBean()[i]);
									}
								}
								UserSession.helpBeanMaps = new HashMap<>();
								for (int i = 0; i < db.getHelpBean().length; i++) {
									if (db.getHelpBean()[i] != null
											&& db.getHelpBean()[i].getYwCode() != null) {
										UserSession.helpBeanMaps.put(db
												.getHelpBean()[i].getYwCode(),
												db.getHelpBean()[i]);
									}
								}
								//登录成功后检测是否开通短信防火墙,开通时做初始化操作
								if(FirewallDataService.isBookedSmsFirewall()){
									try {
										SharedPreferences sp = getSharedPreferences("firewall", Register.MODE_PRIVATE);
										//对防火墙数据进行初始化
										if(sp.getString("firewallFlag", "") == null || "".equals(sp.getString("firewallFlag", ""))){
											SharedPreferences.Editor edit = sp.edit();
											edit.putString("firewallFlag", "1");
											edit.putString("hold_up_rule", "3,5");
											edit.commit();
										}
										FirewallDataService dataService = new FirewallDataService(Register.this);
										dataService.getFhqRule(UserSession.USER_NAME);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// 将用户名密码保存在本地
								try {
									// Stores the credentials, the current service URL and
									// autoLogin "0" in autoLoginFile. The move to MainActivity and
									// finish happen only if this whole block completes without an
									// exception.
									SharedPreferences sp = getUserLoginInfo();
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("userName", userName);
									editor.putString("passWord", passWord);
									editor.putString("url", MobileServiceComm.url);
									editor.putString("autoLogin", "0");
									editor.commit();
									Toast.makeText(Register.this, "登录成功",Toast.LENGTH_SHORT).show();
									IntentUtil.intentSysDefault(Register.this,MainActivity.class, null);
									finish();
								} catch (Exception e) {
								}
							} else {
								// A non-zero desc leaves this screen open and shows the server's
								// own message.
								Toast.makeText(Register.this, db.getDescstr(),Toast.LENGTH_SHORT).show();
							}
						}

						public void error() {
							Toast.makeText(Register.this, R.string.conn_date_err,Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private SharedPreferences getUserLoginInfo() {
		SharedPreferences sp = this.getSharedPreferences("autoLoginFile",
				MODE_PRIVATE);
		return sp;
	}

}
