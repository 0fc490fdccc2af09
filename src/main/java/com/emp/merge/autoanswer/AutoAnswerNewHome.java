/*
 * An Android screen for managing an auto-answer service. On creation it asks the server for the
 * service's on/off state and its current answer mode, then lets the user change the state with a
 * slip switch, pick a mode from a list dialog, open the busy, holiday and custom answer screens,
 * or unsubscribe. Access to the custom answer screen depends on the "DXZDYD" entry in
 * UserSession.servBeanMaps: flag 1 opens that screen, and flag 0 starts an opening flow that
 * requests a verification code and then moves to OpenOperation. Every server call goes through
 * ConnectionTool with a ConnCallBack, uses UserSession.USER_NAME as the mobile number, and reports
 * its outcome with Toasts.
 */
package com.emp.merge.autoanswer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.google.gson.Gson;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.SystemOffBean;
import com.lansaza.communication.login.model.SystemOffWayBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;
import com.lansaza.communication.zdyd.model.DescsBean;
import com.lansaza.communication.zdyd.model.SetAutoAnswerStateBean;
import com.lansaza.communication.zdyd.model.SetSceneBean;

import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.autoanswer.BaseAutoAnswer;
import emp.view.autoanswer.Busy_Answer;
import emp.view.autoanswer.Custom_Answer;
import emp.view.autoanswer.Holiday_Answer;
import emp.view.ui.LoginDialog;
import emp.view.ui.MySlipSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoAnswerNewHome extends BaseAutoAnswer {

	/**
	 * select_aa_mode also shows the current answer mode as its text, written by initAutoAnswerMode
	 * and by a successful setAutoAnswerMode.
	 */
	Button holiday_answer_btn, busy_answer_btn, custom_answer_btn,
			select_aa_mode;
	/**
	 * Dialog labels whose positions 0, 1 and 2 are turned into server modes 1, 2 and 3 in
	 * showListDialog, so reordering them changes which mode is sent.
	 */
	private String[] select_aa_mode_str = { "忙时应答", "节日应答", "短信回复设置" };
	/**
	 * Shows the service state: on stands for server state "0" and off for any other value.
	 */
	private MySlipSwitch MySlipSwitch01;
	private Button button1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_aa_home1);
		init();
	}

	/**
	 * Assigns every view field before either server query starts, because the query callbacks
	 * write to select_aa_mode and MySlipSwitch01.
	 */
	private void init() {
		initTopReturnHome();
		initSetAutoAnswer();
		busy_answer_btn = (Button) getView(R.id.busy_answer_btn);
		holiday_answer_btn = (Button) getView(R.id.holiday_answer_btn);
		custom_answer_btn = (Button) getView(R.id.custom_answer_btn);
		select_aa_mode = (Button) getView(R.id.select_aa_mode);

		busy_answer_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(AutoAnswerNewHome.this,
						Busy_Answer.class, null);
			}
		});
		holiday_answer_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(AutoAnswerNewHome.this,
						Holiday_Answer.class, null);
			}
		});
		custom_answer_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a session id or a loaded service map there is no service flag to read,
				// so the user is sent to log in instead.
				if (UserSession.SESSION_ID == null
						|| UserSession.servBeanMaps == null) {
					LoginDialog.showLoginDialog(AutoAnswerNewHome.this);
				} else {
					// If the "DXZDYD" entry is missing, or its flag is neither 0 nor 1, the click
					// does nothing.
					ServBean sb = UserSession.servBeanMaps.get("DXZDYD");
					if (sb != null) {
						if (sb.getFlag() == 1) {// 功能已经开通了
							IntentUtil.intentSysDefault(AutoAnswerNewHome.this,
									Custom_Answer.class, null);
						} else if (sb.getFlag() == 0) {// 未开通走开通流程
							try {
								// Any exception thrown while starting the opening flow is only
								// printed; the user sees no message.
								btnKT(UserSession.USER_NAME, sb);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

			}
		});

		select_aa_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListDialog(select_aa_mode_str);
			}
		});
		MySlipSwitch01 = (MySlipSwitch) findViewById(R.id.MySlipSwitch01);
		MySlipSwitch01.setImageResource(R.drawable.sild_bg_on2,
				R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2); // 设置图片资源
		initAutoAnswerMode();
		initAutoAnswerState();
		// Switching on sends state 0 and switching off sends state 1, the same encoding
		// initAutoAnswerState reads back.
		MySlipSwitch01.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					setAutoAnswerState(0);
				} else {
					setAutoAnswerState(1);
				}
			}
		});
		
		button1 = (Button) findViewById(R.id.button1);

		// This button runs the unsubscribe flow for the "DXZDYD" service.
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unsubscribe();
			}
		});

	}

	/**
	 * 查询自动应答业务状态
	 */
	private void initAutoAnswerState() {
		try {
			// The reply is read as a string: exactly "0" sets the switch on, and anything else,
			// such as "1", sets it off.
			ConnectionTool.connRetStr(this, "getAutoAnswerState", "正在获取业务状态...",
					UserSession.USER_NAME, new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
							if ("0".equals(obj.toString())) {
								MySlipSwitch01.updateSwitchState(true);
							} else {
								MySlipSwitch01.updateSwitchState(false);
							}
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerNewHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(context, "业务状态获取失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e1) {
			// If the request cannot even be started, the screen closes with result -1 because it
			// cannot show a valid state.
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
			this.setResult(-1);
			this.finish();
		}

	}

	/**
	 * 设置自动应答业务状态
	 */
	public void setAutoAnswerState(int state) {
		// Sends the requested state; the reply's desc is 0 on success, and any other value shows
		// the server's descstr text.
		try {
			SetAutoAnswerStateBean saas = new SetAutoAnswerStateBean();
			saas.setMobile(UserSession.USER_NAME);
			saas.setState(state);
			Log.e("saas.getState()", saas.getState() + "");
			ConnectionTool.connRetObj(this, "setAutoAnswerState", "正在处理，请稍等...",
					saas, DescsBean.class, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							DescsBean db = (DescsBean) obj;
							if (db.getDesc() == 0) {
								Toast.makeText(AutoAnswerNewHome.this, "设置成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AutoAnswerNewHome.this,
										db.getDescstr(), Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerNewHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(AutoAnswerNewHome.this,
									"返回数据异常！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	// /////////////////////////////////////////////////////自动定义按钮的开通流程///////////////////////////////////////////////////////////////////////

	private VerifyIdentityRequestBean verifyRequest;

	/**
	 * 开通流程：先读取参数，再申请验证码，成功后跳转到开通界面
	 * 
	 * @param phone
	 *            用户手机号
	 * @param sb
	 *            该用户此功能的服务
	 * @throws Exception
	 */
	private void btnKT(final String phone, final ServBean sb) throws Exception {

		// Two chained requests: only after readParams succeeds is a verification code requested
		// with type "0", and only a desc of 0 in that reply leads to jump2open.
		ConnectionTool.readParams(this, phone, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				// Kept in a field and replaced on each run of the opening flow.
				verifyRequest = new VerifyIdentityRequestBean();
				verifyRequest.setMobile(phone);
				verifyRequest.setType("0");
				ConnectionTool.connRetObj(AutoAnswerNewHome.this,
						"service.getVerifyIdentity", "正在处理，请稍等...", verifyRequest,
						VerifyIdentityRequestBean.class, new ConnCallBack() {

							@Override
							public void success(Object obj) throws Exception {
								// A desc of 0 means the code request was accepted; any other code
								// shows the retry message and stays on this screen.
								com.lansaza.communication.bqdx.model.DescsBean db = (com.lansaza.communication.bqdx.model.DescsBean) obj;
								int code = db.getDesc();
								if (code == 0) {
									jump2open(sb);
								} else {
									Toast.makeText(AutoAnswerNewHome.this,
											"获取验证码失败！，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void error() {
								Toast.makeText(AutoAnswerNewHome.this,
										"获取验证码失败！，请重试", Toast.LENGTH_SHORT)
										.show();
							}
						});
			}

			@Override
			public void error() {
				Toast.makeText(AutoAnswerNewHome.this, "获取验证码失败！，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 跳转到随号开通界面
	 * 
	 * @param sb
	 *            用户此功能的服务
	 */
	private void jump2open(ServBean sb) {
		// The single service is wrapped in a list before serialising, so OpenOperation receives a
		// one-element JSON array under the "data" key.
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);
		Gson gson = new Gson();
		String data = gson.toJson(sbList);
		// 跳转到随机验证码填写界面
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		// 设置为开通成功后需要跳转到的界面
		UserSession.myclasses = Custom_Answer.class;
		IntentUtil.intentSysDefault(this, OpenOperation.class, map);
	}

	private void showListDialog(String[] arg) {
		new AlertDialog.Builder(this).setItems(arg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Maps the tapped row to a server mode, for example row 2 sends mode 3 and
						// labels the button "自定义应答"; any other index does nothing.
						switch (which) {
						case 0:
							setAutoAnswerMode(1, "忙时应答");
							break;

						case 1:
							setAutoAnswerMode(2, "节日应答");
							break;
						case 2:
							setAutoAnswerMode(3, "自定义应答");
							break;
						default:
							break;
						}
					}
				}).show();

	}

	/**
	 * 设置自动应答模式
	 */
	public void setAutoAnswerMode(int state, final String modeString) {
		// Sends the chosen mode with the user's number; the button text changes only when desc is
		// 0, so a failed request leaves the previous label showing.
		try {
			SetSceneBean ssb = new SetSceneBean();
			ssb.setMobile(UserSession.USER_NAME);
			ssb.setState(state);
			ConnectionTool.connRetObj(this, "setScene", "正在处理，请稍等...",
					ssb, DescsBean.class, new ConnCallBack() {
						@Override
						public void success(Object obj) {
							DescsBean db = (DescsBean) obj;
							if (db.getDesc() == 0) {
								Toast.makeText(AutoAnswerNewHome.this, "设置成功",
										Toast.LENGTH_SHORT).show();
								select_aa_mode.setText(modeString);
							} else {
								Toast.makeText(AutoAnswerNewHome.this,
										db.getDescstr(), Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerNewHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(AutoAnswerNewHome.this,
									"返回数据异常！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 查询自动应答模式
	 */
	private void initAutoAnswerMode() {
		try {
			ConnectionTool.connRetStr(this, "getScene", "正在获取业务状态...",
					UserSession.USER_NAME, new ConnCallBack() {
						@Override
						public void success(Object obj) throws Exception {
							// The reply is parsed as an integer; 1, 2 and 3 map to the three mode
							// labels, and any other number shows the failure text on the button.
							int mode = Integer.parseInt(obj.toString());
							switch (mode) {
							case 1:
								select_aa_mode.setText("忙时应答");
								break;
							case 2:
								select_aa_mode.setText("节日应答");
								break;
							case 3:
								select_aa_mode.setText("自定义应答");
								break;
							default:
								select_aa_mode.setText("业务状态获取失败!");
								break;
							}
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerNewHome.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void isNull(Context context) {
							Toast.makeText(context, "业务状态获取失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e1) {
			// If the request cannot be started, the screen is closed with result -1, as in
			// initAutoAnswerState.
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
			this.setResult(-1);
			this.finish();
		}

	}
	
	
	
		
	// 退订
		private void unsubscribe() {
			// Asks for confirmation first; only the positive button contacts the server, and the
			// negative button just closes the dialog.
			try {
				final String sNumber;

				sNumber = "您是否不在使用此功能?";
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.question)
						.setTitle(sNumber)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The service code and mobile number are used to ask the
										// server which unsubscribe method applies to this service.
										SystemOffBean sb = new SystemOffBean();

										sb.setCode("DXZDYD");
										sb.setMobile(UserSession.USER_NAME);
										// 读取退订的方式
										ConnectionTool
												.connRetObj(
														AutoAnswerNewHome.this,
														"service.getRegisterWay",
														"正在处理，请稍等...",
														sb,
														SystemOffBean.class,
														new ConnCallBack() {

															@Override
															public void success(
																	Object obj)
																	throws Exception {
																// Way 0 means unsubscribing by SMS and way 4 means
																// unsubscribing directly; any other value leaves the
																// service unchanged and shows nothing.
																int type = (Integer) obj;

																if (type == 0) {
																	syssms();
																	// 通过短信退订
																} else if (type == 4) {
																	// 直接退订
																	sysoff();
																}
															}

															@Override
															public void error() {
																Toast.makeText(
																		AutoAnswerNewHome.this,
																		"退订失败！，请重试",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														});

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 直接退订
		private void sysoff() {

			// Asks the server to end the service at once, using the same code and number as the
			// method lookup.
			SystemOffBean sb1 = new SystemOffBean();

			sb1.setCode("DXZDYD");
			sb1.setMobile(UserSession.USER_NAME);
			ConnectionTool.connRetObj(AutoAnswerNewHome.this,
					"service.systemOff", "正在处理，请稍等...", sb1,
					SystemOffBean.class, new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							com.lansaza.communication.login.model.DescsBean db = (com.lansaza.communication.login.model.DescsBean) obj;
							if (db != null) {
								// Only a non-null reply with desc 0 counts as success; a null
								// reply or any other desc shows the retry message.
								if (db.getDesc() == 0) {// 退订成功
									// Resetting the cached flag to 0 makes a later tap on the
									// custom answer button start the opening flow again instead of
									// opening the screen.
									UserSession.servBeanMaps.get("DXZDYD")
											.setFlag(0);// 标识已经未开通该功能
									// MainActivity is opened with a "jump" extra after a
									// successful unsubscribe.
									Map<String, String> map = new HashMap<String, String>();
									map.put("jump", "jump");
									IntentUtil.intentSysDefault(
											AutoAnswerNewHome.this,
											MainActivity.class, map);
									Toast.makeText(AutoAnswerNewHome.this,
											"您的自动应答服务已经关闭",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(AutoAnswerNewHome.this,
											"退订失败！，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(AutoAnswerNewHome.this,
										"退订失败！，请重试", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerNewHome.this, "退订失败！，请重试",
									Toast.LENGTH_SHORT).show();
						}
					});

		}

		// 通过短信退订
		private void syssms() {
			// Does not end the service itself; it only fetches the SMS number and keyword the user
			// must send to unsubscribe.
			SystemOffBean sb1 = new SystemOffBean();

			sb1.setCode("DXZDYD");
			sb1.setMobile(UserSession.USER_NAME);
			// 读取退订的短信参数
			ConnectionTool.connRetObj(AutoAnswerNewHome.this,
					"service.getSystemOffWay", "正在处理，请稍等...", sb1,
					SystemOffBean.class, new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							SystemOffWayBean db = (SystemOffWayBean) obj;
							String s = "";
							if (db != null) {
								// The message is built from the reply's service number and cancel
								// keyword and shown as a long Toast.
								s = "本次业务需要采用短信方式进行退订。 退订方式：请往 '"
										+ db.getSpNum() + "' 发送"
										+ db.getZxKey()
										+ " 进行注销业务通过短信进行退订后，您将收到退订成功的提示短信，如未收到，请重试，如收到该信息，重新登录客户端查看业务退订状态";
								Toast.makeText(AutoAnswerNewHome.this,
										s, Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(AutoAnswerNewHome.this,
										"退订失败！，请重试", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void error() {
							Toast.makeText(AutoAnswerNewHome.this, "退订失败！，请重试",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	

}
