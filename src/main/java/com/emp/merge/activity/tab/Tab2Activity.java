/*
 * Builds the home tab screen: a profile header (avatar, name, label), on/off switches for the
 * services coded BQDX, DXBG, DXFHQ, DXHZ, DXQM and DXZDYD, and rows that open each service's
 * screen or the sign-up flow. onCreate first wires the views and shows switch states cached in the
 * private preference files "ywstate" and "firewall", then asks the server for user info, which in
 * turn triggers a server state refresh that rewrites the cache. Flipping a switch calls that
 * service's remote setter, and a success reply stores the new value under the key code +
 * UserSession.USER_NAME, where "0" means on and "1" off. Services the user has not opened are sent
 * through open() and jump2open() to OpenOperationNew, and long presses hand a service to
 * Unsubscribe1. The static UserSession fields (SESSION_ID, servBeanMaps, USER_NAME) gate nearly
 * every branch and are read fresh on each event.
 */
package com.emp.merge.activity.tab;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.emp.util.Validation;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cn.minelin.jd.view.home.Home;
import com.cn.minelin.jd.view.util.ChaoXinBao;
import com.emp.merge.application.MyApplication;
import com.emp.merge.autoanswer.AutoAnswerHomeNew;
import com.emp.merge.centersetting.CenterSettingActivity;
import com.emp.merge.expression.ExpressionNewHome;
import com.emp.merge.firewall.FireWallHomeNew;
import com.emp.merge.jump2otherpart.BindingJDActivity;
import com.emp.merge.login.Login;
import com.emp.merge.login.OpenOperationNew;
import com.emp.merge.login.Unsubscribe1;
import com.emp.merge.login.UserData;
import com.emp.merge.receipt.ReceiptNewHome;
import com.emp.merge.share.MyShareActivity;
import com.emp.merge.signature.SignatureHomeNew;
import com.emp.merge.storage.StorageNewHome;
import com.emp.share.ShareHomeActivity;
import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.BqServSetBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.StateSetBean;
import com.lansaza.communication.dxzy.model.SetZhTimeBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.UserInfoBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;
import com.lansaza.communication.publicService.model.ProductStatesBean;
import com.lansaza.communication.zdyd.model.SetAutoAnswerStateBean;

import emp.view.Contacts.BackupActivity;
import emp.view.Login.About;
import emp.view.Login.HomeGridNewAdapter;
import emp.view.Login.HomeMetroBean;
import emp.view.Login.R;
import emp.view.ui.LoginDialog;
import emp.view.ui.MySlipSwitch;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 * 
 */
public class Tab2Activity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	public static final String tag = Tab2Activity.class.getSimpleName();
	private Bitmap bmp; // 头像
	/**
	 * Avatar address from UserInfoBean; it is both the download URL for LoadImageTask and the key
	 * into MyApplication.imagesShopGalleryCache, so the handler can find the bitmap the task
	 * stored.
	 */
	private String photo;
	private GridView gridview;
	private ListView listView;
	private RelativeLayout topbar;
	private TextView textView1, textView2;

	private ImageButton btn_right;
	private ImageView imageButton1;

	private View goBackView = null;
	private View loadingView = null;
	private boolean initState = false;
	private HomeGridNewAdapter adapter;

	private List<HomeMetroBean> hmbList;

	private ImageButton ib_edit;

	private MySlipSwitch ms_bqdx, ms_dxbg, ms_dxfhq, ms_dxhz, ms_dxqm,
			ms_zdyd;
	private RelativeLayout rl_bqdx, rl_txlzs, rl_dxbg, rl_dxfhq, rl_dxhz,
			rl_dxqm, rl_zdyd, rl_share, rl_jd, rl_about;

	/**
	 * Captured once in initMetroView from the current clock and used only as the fallback start
	 * values when a date or time button's text cannot be parsed; mMonth keeps Calendar's
	 * zero-based month.
	 */
	private int mYear;// 时间选择器的参数 年
	private int mMonth;// 时间选择器的参数 月
	private int mDay;// 时间选择器的参数 日
	private int mHour;// 时间选择器的参数 时
	private int mMinute;// 时间选择器的参数 分
	/**
	 * Holds the "firewall" preferences, assigned in initMetroView before the DXFHQ switch listener
	 * is registered, because that listener writes through this field rather than through the local
	 * "ywstate" preferences.
	 */
	private SharedPreferences sp;
	/**
	 * Request built by open() for the identity-verification call; kept as a field so the nested
	 * callbacks can reach it.
	 */
	private VerifyIdentityRequestBean verifyRequest;

	/**
	 * Created on the main thread, so messages posted from LoadImageTask's background thread are
	 * handled here where touching imageButton1 is allowed; any exception while updating the view
	 * is dropped.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 0:
					if (photo != null && !photo.equals("")
							&& !photo.equals("null")) {
						// Reads back the bitmap that LoadImageTask stored under the same photo
						// key; if that download failed there is no entry, so the default avatar
						// drawable is shown instead.
						bmp = MyApplication.imagesShopGalleryCache.get(photo);
						if (bmp != null) {
							imageButton1.setImageBitmap(bmp);
						} else {
							imageButton1.setImageResource(R.drawable.user_center_avatar);
						}
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_c);
		Log.i(tag, "onCreate");
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		loadingView = findViewById(R.id.loading_progress_bar);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		// Three outcomes: not logged in shows the login inquiry dialog, logged in without a
		// session id or service map shows the login dialog, and only a full session opens
		// CenterSettingActivity.
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (LoginDialog.IsLogin()) {
					if (UserSession.SESSION_ID == null
							|| UserSession.servBeanMaps == null) {
						LoginDialog.showLoginDialog(Tab2Activity.this);
					} else {
						IntentUtil.intentSysDefault(Tab2Activity.this,
								CenterSettingActivity.class, null);
					}

				} else {
					LoginDialog.InquiryLoginDialog(Tab2Activity.this);
				}

			}
		});
		// Must run before initdata, because the user-info and state callbacks later switch the
		// ms_* controls and hide rows that are looked up here.
		initMetroView();
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Tapping the header opens the user data screen once logged in; otherwise it only asks the
		// user to log in.
		topbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginDialog.IsLogin()) {
					IntentUtil.intentSysDefault(Tab2Activity.this,
							UserData.class, null);
				} else {
					LoginDialog.InquiryLoginDialog(Tab2Activity.this);
				}
			}
		});

		// The request is asynchronous, so the header text and switch refresh arrive later through
		// init and getStates.
		initdata();
	}

	/**
	 * Does nothing when USER_NAME is null, empty or the literal text "null". Each of the four
	 * callbacks shown and the catch block hide the loading view, so the spinner cannot stay up
	 * after any reply or a synchronous failure.
	 */
	private void initdata() {
		String phone = UserSession.USER_NAME;
		if (phone != null && !phone.equals("") && !phone.equals("null")) {
			loadingView.setVisibility(View.VISIBLE);
			try {
				ConnectionTool.connRetObj(this, "service.getUserInfo",
						"正在处理，请稍等...", phone, String.class, false,
						new ConnCallBack() {
							public void success(Object obj) throws Exception {
								loadingView.setVisibility(View.GONE);
								UserInfoBean db = (UserInfoBean) obj;
								if (db != null) {
									// Kept application-wide so other screens can reuse the profile
									// without another request.
									MyApplication.USERINFO_BEAN = db;
								}
								if (db != null) {
									// init also decides whether the server switch states are
									// refreshed, so a failed profile fetch leaves the switches
									// showing only the cached states.
									init(db);
								} else {
									Toast.makeText(Tab2Activity.this,
											"获取用户信息失败！，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							}

							// 网络异常回调方法
							public void error() {
								loadingView.setVisibility(View.GONE);
								Toast.makeText(Tab2Activity.this,
										"获取用户信息失败！，请重试", Toast.LENGTH_SHORT)
										.show();
							}

							public void isNull(Context context) {
								loadingView.setVisibility(View.GONE);
								// After hiding the spinner, the base callback's own null-reply
								// handling still runs.
								super.isNull(context);
							}

							public void other() {
								loadingView.setVisibility(View.GONE);
								super.other();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				loadingView.setVisibility(View.GONE);
			}

		}
	}
	
	/**
	 * Fetches the server's state for each product and mirrors it into "ywstate" as code +
	 * USER_NAME → state text, but only while a session and service map exist. A switch is only
	 * ever turned on here, when the state is 0 and the service entry is online (isOnline 0) with
	 * flag 1; it is never turned off, so it relies on initMetroView having reset every switch to
	 * off. Codes other than the five handled are skipped, and a null or empty array only shows a
	 * toast.
	 */
	private void getStates(){

		String phone = UserSession.USER_NAME;
		if (phone != null && !phone.equals("") && !phone.equals("null")) {
			
			ConnectionTool.connRetObj(this, "service.getProductStates",
					"正在处理，请稍等...", phone, String.class,
					new ConnCallBack() {
						public void success(Object obj) throws Exception {
							ProductStatesBean[] db = (ProductStatesBean[]) obj;
							if (db != null && db.length>0) {
								// This local sp shadows the field of the same name, which holds
								// the "firewall" file, not "ywstate".
								SharedPreferences sp = getYWStateInfo();
								SharedPreferences.Editor editor = sp.edit();
								for (ProductStatesBean pb : db) {
									String code = pb.getCode();
									if (code != null
											&& code.equals("BQDX")) {
										if (UserSession.SESSION_ID != null
												&& UserSession.servBeanMaps != null) {
											// Example: code "DXHZ" with state 0 for USER_NAME
											// "123" stores key "DXHZ123" with value "0", the same
											// key the setters and initMetroView use.
											editor.putString("BQDX"
													+ UserSession.USER_NAME,
													pb.getState()
															+ "");
											ServBean sb = UserSession.servBeanMaps
													.get("BQDX");
											if (sb != null
													&& sb.getIsOnline() == 0
													&& sb.getFlag() == 1) {
												int state = pb.getState();
												if(state == 0)
												ms_bqdx.updateSwitchState(true);
											} 
										}
									} else if (code != null
											&& code.equals("DXBG")) {
										if (UserSession.SESSION_ID != null
												&& UserSession.servBeanMaps != null) {
											editor.putString("DXBG"
													+ UserSession.USER_NAME,
													pb.getState()
															+ "");
											ServBean sb = UserSession.servBeanMaps
													.get("DXBG");
											if (sb != null) {
												if (sb.getIsOnline() == 0) {
													if (sb.getFlag() == 1) {
														int state = pb.getState();
														if(state == 0)
														ms_dxbg.updateSwitchState(true);
													} 
												} else {
													// For DXBG only, an entry that is not online also
													// hides its row, beyond the same check run at init
													// time.
													rl_dxbg.setVisibility(View.GONE);
												}
											}
										}
									} else if (code != null
											&& code.equals("DXHZ")) {
										if (UserSession.SESSION_ID != null
												&& UserSession.servBeanMaps != null) {
											editor.putString("DXHZ"
													+ UserSession.USER_NAME,
													pb.getState()
															+ "");
											ServBean sb = UserSession.servBeanMaps
													.get("DXHZ");
											if (sb != null
													&& sb.getIsOnline() == 0
													&& sb.getFlag() == 1) {
												int state = pb.getState();
												if(state == 0)
												ms_dxhz.updateSwitchState(true);
											} 
										}

									} else if (code != null
											&& code.equals("DXQM")) {
										if (UserSession.SESSION_ID != null
												&& UserSession.servBeanMaps != null) {
											editor.putString("DXQM"
													+ UserSession.USER_NAME,
													pb.getState()
															+ "");
											ServBean sb = UserSession.servBeanMaps
													.get("DXQM");
											if (sb != null
													&& sb.getIsOnline() == 0
													&& sb.getFlag() == 1) {
												int state = pb.getState();
												if(state == 0)
												ms_dxqm.updateSwitchState(true);
											} 
										}

									} else if (code != null
											&& code.equals("DXZDYD")) {
										if (UserSession.SESSION_ID != null
												&& UserSession.servBeanMaps != null) {
											editor.putString("DXZDYD"
													+ UserSession.USER_NAME,
													pb.getState()
															+ "");
											ServBean sb = UserSession.servBeanMaps
													.get("DXZDYD");
											if (sb != null
													&& sb.getIsOnline() == 0
													&& sb.getFlag() == 1) {
												int state = pb.getState();
												if(state == 0)
												ms_zdyd.updateSwitchState(true);
											} 
										}

									}
								}
								// A single commit after the loop writes all collected states
								// together; nothing is saved if the loop throws part way.
								editor.commit();

							} else {
								Toast.makeText(Tab2Activity.this,
										"获取设置信息失败！，请重试", Toast.LENGTH_SHORT)
										.show();

							}
						}

						// 网络异常回调方法
						public void error() {
							Toast.makeText(Tab2Activity.this,
									"获取设置信息失败！，请重试", Toast.LENGTH_SHORT)
									.show();
						}
					});

		}
	
	}
	
	/**
	 * imageButton1 is looked up here rather than in onCreate; since LoadImageTask is only started
	 * from this method, the view is set before the handler can receive the task's message. A
	 * cached, unrecycled avatar is shown at once; otherwise the photo is downloaded in the
	 * background.
	 */
	private void init(UserInfoBean db) {
		imageButton1 = (ImageView) findViewById(R.id.imageButton1);
		if (db != null) {
			photo = db.getPhoto();
			if (photo != null && !photo.equals("") && !photo.equals("null")) {
				bmp = MyApplication.imagesShopGalleryCache.get(photo);
				if ( bmp == null || bmp.isRecycled() ) {
					bmp = MyApplication.imagesShopGalleryCache
							.get("background_non_load");
					if (photo != null && !photo.equals("")
							&& !photo.equals("null")) {
						LoadImageTask task = new LoadImageTask();
						task.execute(photo);
					}

				} else {
					imageButton1.setImageBitmap(bmp);
				}
			}
			textView1.setText(db.getName());
			textView2.setText(db.getPersonalityLabel());
				
				// isTab2NoRefresh is a one-shot skip: when set, the state refresh is skipped this
				// time and the flag is cleared, so the next init refreshes again.
				if(!MyApplication.isTab2NoRefresh){
					getStates();
				}else{
					MyApplication.isTab2NoRefresh = false;
				}
			}
		}


	/**
	 * 设置标签短信
	 * @param code
	 */
	private void settingsBQDX(int code) {
		// Callers pass 0 to turn the service on and 1 to turn it off. The value is saved to
		// "ywstate" only when the reply's desc is 0, yet the server's text is shown either way; an
		// exception thrown before the request goes out shows conn_sys_err.
		try {
			BqServSetBean bq = new BqServSetBean();
			bq.setC_usernum(UserSession.USER_NAME);
			bq.setN_opdesc(code);
			ConnectionTool.connRetObj(this, "service.updateBqYwState",
					"正在处理，请稍等...", bq, DescsBean.class,
					new ConnCallBack() {
						@Override
						public void success(Object obj) {
							DescsBean descsBean = (DescsBean) obj;
							if (descsBean.getDesc() == 0) {
								SharedPreferences sp = getYWStateInfo();
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("BQDX"
										+ UserSession.USER_NAME, code
										+ "");
								editor.commit();
								Toast.makeText(Tab2Activity.this,
										descsBean.getDescstr(), Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(Tab2Activity.this,
										descsBean.getDescstr(), Toast.LENGTH_SHORT)
										.show();
							}
						}

						// 网络错误
						public void error() {
							Toast.makeText(Tab2Activity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});

		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Sends the DXBG on/off state together with the session id as capt; business is the code field
	 * (the switch passes 0). Success saves state under "DXBG" + USER_NAME, and an empty reply gets
	 * its own message instead of the base handling.
	 */
	public void setDXBGYwZt(int state, int business) {
		try {
			StateSetBean stateSetBean = new StateSetBean();
			stateSetBean.setUserNum(UserSession.USER_NAME);
			stateSetBean.setCapt(UserSession.SESSION_ID);
			stateSetBean.setState(state);
			stateSetBean.setCode(business);
			ConnectionTool.connRetObj(this, "service.setBGYwZtAction",
					"正在处理，请稍等...", stateSetBean, DescsBean.class,
					new ConnCallBack() {
						public void success(Object obj) {
							DescsBean descsBean = (DescsBean) obj;
							if (descsBean.getDesc() == 0) {
								SharedPreferences sp = getYWStateInfo();
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("DXBG"
										+ UserSession.USER_NAME, state
										+ "");
								editor.commit();
								Toast.makeText(Tab2Activity.this, "设置成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Tab2Activity.this,
										descsBean.getDescstr(), Toast.LENGTH_SHORT)
										.show();

							}
						}

						// 网络异常回调方法
						public void error() {
							Toast.makeText(Tab2Activity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						public void isNull(Context context) {
							Toast.makeText(Tab2Activity.this, "返回数据异常！",
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}
	/**
	 * 回执
	 * @param code
	 */
	private void editReceiptState(int code) {
		// The request uses the dxhz entity bean and the reply is read as the dxfhq DescsBean type;
		// a desc of 0 saves code under "DXHZ" + USER_NAME.
		com.lansaza.communication.dxhz.entity.BqServSetBean bqServSetBean = new com.lansaza.communication.dxhz.entity.BqServSetBean();
		bqServSetBean.setC_usernum(UserSession.USER_NAME);
		bqServSetBean.setN_opdesc(code);
		try {
			ConnectionTool.connRetObj(this, "service.setHzYwState", "正在处理，请稍等...",
					bqServSetBean,
					com.lansaza.communication.dxfhq.model.DescsBean.class,
					new ConnCallBack() {
						public void success(Object obj) throws Exception {
							com.lansaza.communication.dxfhq.model.DescsBean descsBean = (com.lansaza.communication.dxfhq.model.DescsBean) obj;
							if (descsBean.getDesc() == 0) {
								SharedPreferences sp = getYWStateInfo();
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("DXHZ"
										+ UserSession.USER_NAME, code
										+ "");
								editor.commit();
								Toast.makeText(Tab2Activity.this, "设置成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Tab2Activity.this,
										descsBean.getDescstr(), Toast.LENGTH_SHORT)
										.show();
							}

						}

						// 网络错误
						public void error() {
							Toast.makeText(Tab2Activity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}
					});

		} catch (Exception e1) {

		}
	}
	/**
	 * 个性签名
	 * @param code
	 */
	private void editSigState(int code) {
		// Builds the signature request with the session id and delegates to qmServSet; anything it
		// throws before the call completes shows conn_date_err.
		try {
			com.lansaza.communication.dxqm.model.BqServSetBean bqServSetBean = new com.lansaza.communication.dxqm.model.BqServSetBean();
			bqServSetBean.setC_usernum(UserSession.USER_NAME);
			bqServSetBean.setC_capt(UserSession.SESSION_ID);
			bqServSetBean.setN_opdesc(code);
			qmServSet(bqServSetBean);
		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
		}

	}
	/**
	 * The value stored on success is read back from the request bean's n_opdesc, so the cache
	 * always records exactly what was sent, for example 1 after turning the switch off.
	 */
	public void qmServSet(com.lansaza.communication.dxqm.model.BqServSetBean bqServSetBean) throws Exception {
		ConnectionTool.connRetObj(this, "service.qmyw", "正在处理，请稍等...",
				bqServSetBean, com.lansaza.communication.dxqm.model.DescsBean.class,
				new ConnCallBack() {
					public void success(Object obj) {
						com.lansaza.communication.dxqm.model.DescsBean descsBean = (com.lansaza.communication.dxqm.model.DescsBean) obj;
						if (descsBean.getDesc() == 0) {
							SharedPreferences sp = getYWStateInfo();
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("DXQM" + UserSession.USER_NAME, bqServSetBean.getN_opdesc()
									+ "");
							editor.commit();
							Toast.makeText(Tab2Activity.this, "设置成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Tab2Activity.this,
									descsBean.getDescstr(), Toast.LENGTH_SHORT)
									.show();

						}
					}

					// 网络错误
					public void error() {
						Toast.makeText(Tab2Activity.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}
	/**
	 * 自动应答状态设置
	 * @param state
	 */
	public void setAutoAnswerState(int state) {
		// Unlike the other setters, the remote method name has no "service." prefix. The state
		// sent is logged, and a desc of 0 stores it under "DXZDYD" + USER_NAME.
		try {
			SetAutoAnswerStateBean saas = new SetAutoAnswerStateBean();
			saas.setMobile(UserSession.USER_NAME);
			saas.setState(state);
			Log.e("saas.getState()", saas.getState() + "");
			ConnectionTool.connRetObj(this, "setAutoAnswerState",
					"正在处理，请稍等...", saas,
					com.lansaza.communication.zdyd.model.DescsBean.class,
					new ConnCallBack() {
						public void success(Object obj) {
							com.lansaza.communication.zdyd.model.DescsBean descsBean = (com.lansaza.communication.zdyd.model.DescsBean) obj;
							if (descsBean.getDesc() == 0) {
								SharedPreferences sp = getYWStateInfo();
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("DXZDYD"
										+ UserSession.USER_NAME, state
										+ "");
								editor.commit();
								Toast.makeText(Tab2Activity.this, "设置成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Tab2Activity.this,
										descsBean.getDescstr(),
										Toast.LENGTH_SHORT).show();
							}
						}

						// 网络错误
						public void error() {
							Toast.makeText(Tab2Activity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						public void isNull(Context context) {
							Toast.makeText(Tab2Activity.this, "返回数据异常！",
									Toast.LENGTH_SHORT).show();
						}

					});

		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 初始化view
	@SuppressWarnings("unchecked")
	private void initMetroView() {
		// Order matters here: find and skin the switches, force them all off, apply the cached
		// firewall and "ywstate" values, and only then register the listeners, so the restore
		// steps run while no listener is attached yet.
		ms_bqdx = (MySlipSwitch) findViewById(R.id.ms_bqdx);
		ms_dxbg = (MySlipSwitch) findViewById(R.id.ms_dxbg);
		ms_dxfhq = (MySlipSwitch) findViewById(R.id.ms_dxfhq);
		ms_dxhz = (MySlipSwitch) findViewById(R.id.ms_dxhz);
		ms_dxqm = (MySlipSwitch) findViewById(R.id.ms_dxqm);
		ms_zdyd = (MySlipSwitch) findViewById(R.id.ms_zdyd);
		ms_bqdx.setImageResource(R.drawable.sild_bg_on2,
				R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
		ms_dxbg.setImageResource(R.drawable.sild_bg_on2,
				R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
		ms_dxfhq.setImageResource(R.drawable.sild_bg_on2,
				R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
		ms_dxhz.setImageResource(R.drawable.sild_bg_on2,
				R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
		ms_dxqm.setImageResource(R.drawable.sild_bg_on2,
				R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);
		ms_zdyd.setImageResource(R.drawable.sild_bg_on2,
				R.drawable.sild_bg_off2, R.drawable.sild_bg_btn2);

		// Starting from off is what lets getStates and the cache restore only ever switch controls
		// on.
		ms_bqdx.setSwitchState(false);
		ms_dxbg.setSwitchState(false);
		ms_dxfhq.setSwitchState(false);
		ms_dxhz.setSwitchState(false);
		ms_dxqm.setSwitchState(false);
		ms_zdyd.setSwitchState(false);
		
		// A missing firewallFlag reads as "", which leaves the firewall switch off.
		sp = getSharedPreferences("firewall", MODE_PRIVATE);
		String flag = sp.getString("firewallFlag", "");
		if (UserSession.SESSION_ID != null
				&& UserSession.servBeanMaps != null) {
			// The local firewall flag is applied only when the DXFHQ entry is online with flag 1;
			// with no session the switch stays off.
			ServBean sb = UserSession.servBeanMaps.get("DXFHQ");
			if (sb != null
					&& sb.getIsOnline() == 0
					&& sb.getFlag() == 1) {
			
				// 初始rl_dxfhq开关
				if (flag.equals("1")) {
					ms_dxfhq.updateSwitchState(true);
				} else {
					ms_dxfhq.updateSwitchState(false);
				}
			} 
		}
		
		
		SharedPreferences sp_state = getYWStateInfo();
		if (sp_state != null) {
			Map<String, String> map = (Map<String, String>) sp_state.getAll();
			// Restoring needs more than one entry in "ywstate", counting every user's keys.
			// Example: if only "BQDX123"="0" exists, the size is 1, nothing is restored, and the
			// BQDX switch stays off until getStates answers.
			if(map.size()>1){
				String state = map.get("BQDX" + UserSession.USER_NAME);
				// "0" is the on state in this cache, matching the value the switches send when
				// turned on.
				if (state != null && !state.equals("") && state.equals("0")) {
					ms_bqdx.updateSwitchState(true);
				}
				String state1 = map.get("DXBG" + UserSession.USER_NAME);
				if (state1 != null && !state1.equals("") && state1.equals("0")) {
					ms_dxbg.updateSwitchState(true);
				}
				String state2 = map.get("DXHZ" + UserSession.USER_NAME);
				if (state2 != null && !state2.equals("") && state2.equals("0")) {
					ms_dxhz.updateSwitchState(true);
				}
				String state3 = map.get("DXQM" + UserSession.USER_NAME);
				if (state3 != null && !state3.equals("") && state3.equals("0")) {
					ms_dxqm.updateSwitchState(true);
				}
				String state4 = map.get("DXZDYD" + UserSession.USER_NAME);
				if (state4 != null && !state4.equals("") && state4.equals("0")) {
					ms_zdyd.updateSwitchState(true);
				}
			
			}
			
		}
		

		// 首先注册开关的状态改变事件
		ms_bqdx.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			// Turning on calls the server only for an online entry with flag 1; any other entry is
			// wrapped in a one-element list and sent to open(). With no session or no BQDX entry
			// nothing is sent. Turning off always sends 1, with no session check.
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("BQDX");
						if (sb != null) {

							if (sb.getIsOnline() == 0
									&& sb.getFlag() == 1) {
								settingsBQDX(0);
							} else {
								List<ServBean> sbList = new ArrayList<ServBean>();
								sbList.add(sb);
								open(sbList);
							}
						}

					}

				} else {
					settingsBQDX(1);
				}
			}
		});

		ms_dxbg.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			// Same shape as the BQDX listener, but through setDXBGYwZt with business code 0 for
			// both on (state 0) and off (state 1).
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("DXBG");
						if (sb != null) {

							if (sb.getIsOnline() == 0
									&& sb.getFlag() == 1) {
								setDXBGYwZt(0, 0);
							} else {
								List<ServBean> sbList = new ArrayList<ServBean>();
								sbList.add(sb);
								open(sbList);
							}
						}

					}
				} else {
					setDXBGYwZt(1, 0);
				}
			}
		});

		ms_dxfhq.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			// The firewall state is local only: "1" is written when the DXFHQ entry is online with
			// flag 1 and "0" on switching off. The commit runs on every path, so when the request
			// is routed to open() or there is no session it commits an unchanged editor.
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor edit = sp.edit();
				if (isSwitchOn) {
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("DXFHQ");
						if (sb != null) {

							if (sb.getIsOnline() == 0
									&& sb.getFlag() == 1) {
									edit.putString("firewallFlag", "1");
									Toast.makeText(Tab2Activity.this, "防火墙功能已开启", Toast.LENGTH_LONG).show();
							} else {
								List<ServBean> sbList = new ArrayList<ServBean>();
								sbList.add(sb);
								open(sbList);
							}
						}

					}

				} else {
					edit.putString("firewallFlag", "0");
					Toast.makeText(Tab2Activity.this, "防火墙功能已关闭", Toast.LENGTH_LONG).show();
				}
				edit.commit();
			}
		});
		ms_dxhz.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			// Receipt switch: same gating as the others, calling editReceiptState with 0 for on
			// and 1 for off.
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("DXHZ");
						if (sb != null) {

							if (sb.getIsOnline() == 0
									&& sb.getFlag() == 1) {
								editReceiptState(0);
							} else {
								List<ServBean> sbList = new ArrayList<ServBean>();
								sbList.add(sb);
								open(sbList);
							}
						}

					}

				} else {
					editReceiptState(1);
				}
			}
		});
		ms_dxqm.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			// Signature switch: same gating, calling editSigState with 0 for on and 1 for off.
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("DXQM");
						if (sb != null) {

							if (sb.getIsOnline() == 0
									&& sb.getFlag() == 1) {
								editSigState(0);
							} else {
								List<ServBean> sbList = new ArrayList<ServBean>();
								sbList.add(sb);
								open(sbList);
							}
						}

					}

				} else {
					editSigState(1);
				}
			}
		});
		ms_zdyd.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			// Auto-answer switch: same gating on the DXZDYD entry, calling setAutoAnswerState with
			// 0 for on and 1 for off.
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("DXZDYD");
						if (sb != null) {

							if (sb.getIsOnline() == 0
									&& sb.getFlag() == 1) {
								setAutoAnswerState(0);
							} else {
								List<ServBean> sbList = new ArrayList<ServBean>();
								sbList.add(sb);
								open(sbList);
							}
						}

					}

				} else {
					setAutoAnswerState(1);
				}
			}
		});

		// 标签短信
		rl_bqdx = (RelativeLayout) findViewById(R.id.rl_bqdx);
		rl_txlzs = (RelativeLayout) findViewById(R.id.rl_txlzs);
		// 短信报告
		rl_dxbg = (RelativeLayout) findViewById(R.id.rl_dxbg);

		// Calendar.MONTH is zero-based (January is 0), which is why the date picker fallback adds
		// 1 before the shared parse subtracts it again.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		// 防火墙，
		rl_dxfhq = (RelativeLayout) findViewById(R.id.rl_dxfhq);
		rl_dxhz = (RelativeLayout) findViewById(R.id.rl_dxhz);
		rl_dxqm = (RelativeLayout) findViewById(R.id.rl_dxqm);
		rl_zdyd = (RelativeLayout) findViewById(R.id.rl_zdyd);

		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_jd = (RelativeLayout) findViewById(R.id.rl_jd);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_bqdx.setOnClickListener(this);
		rl_txlzs.setOnClickListener(this);
		rl_dxbg.setOnClickListener(this);
		rl_dxfhq.setOnClickListener(this);
		rl_dxhz.setOnClickListener(this);
		rl_dxqm.setOnClickListener(this);
		rl_zdyd.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_jd.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_bqdx.setOnLongClickListener(this);
		rl_txlzs.setOnLongClickListener(this);
		rl_dxbg.setOnLongClickListener(this);
		rl_dxfhq.setOnLongClickListener(this);
		rl_dxhz.setOnLongClickListener(this);
		rl_dxqm.setOnLongClickListener(this);
		rl_zdyd.setOnLongClickListener(this);
		rl_share.setOnLongClickListener(this);
		rl_jd.setOnLongClickListener(this);
		rl_about.setOnLongClickListener(this);

		// 初始化服务开关
		if (UserSession.SESSION_ID != null
				&& UserSession.servBeanMaps != null) {
			// A row is shown when its entry is online (isOnline 0) and hidden otherwise; when an
			// entry is missing, the row keeps its layout default. The txlzs, share, jd and about
			// rows are not touched here.
			ServBean sb = UserSession.servBeanMaps.get("BQDX");
			if (sb != null) {
				if (sb.getIsOnline() == 0) {
					rl_bqdx.setVisibility(View.VISIBLE);
				} else {
					rl_bqdx.setVisibility(View.GONE);
				}
			}
			ServBean sb1 = UserSession.servBeanMaps.get("DXBG");
			if (sb1 != null) {

				if (sb1.getIsOnline() == 0) {
					rl_dxbg.setVisibility(View.VISIBLE);
				} else {
					rl_dxbg.setVisibility(View.GONE);
				}
			}
			ServBean sb2 = UserSession.servBeanMaps.get("DXFHQ");
			if (sb2 != null) {

				if (sb2.getIsOnline() == 0) {
					rl_dxfhq.setVisibility(View.VISIBLE);
				} else {
					rl_dxfhq.setVisibility(View.GONE);

				}
			}
			ServBean sb3 = UserSession.servBeanMaps.get("DXHZ");
			if (sb3 != null) {

				if (sb3.getIsOnline() == 0) {
					rl_dxhz.setVisibility(View.VISIBLE);
				} else {
					rl_dxhz.setVisibility(View.GONE);
				}
			}
			ServBean sb4 = UserSession.servBeanMaps.get("DXQM");
			if (sb4 != null) {

				if (sb4.getIsOnline() == 0) {
					rl_dxqm.setVisibility(View.VISIBLE);
				} else {
					rl_dxqm.setVisibility(View.GONE);

				}
			}
			ServBean sb5 = UserSession.servBeanMaps.get("DXZDYD");
			if (sb5 != null) {

				if (sb5.getIsOnline() == 0) {
					rl_zdyd.setVisibility(View.VISIBLE);
				} else {
					rl_zdyd.setVisibility(View.GONE);
				}
			}

		}

	}

	/**
	 * 短信报告、短信周期报告设置
	 * 
	 * @param state
	 */
	public void setBGYwZt(int state, int business) {
		// Sends the same state request as setDXBGYwZt, but on success goes on to SaveTime with the
		// state instead of writing the "ywstate" cache.
		try {
			StateSetBean stateSetBean = new StateSetBean();
			stateSetBean.setUserNum(UserSession.USER_NAME);
			stateSetBean.setCapt(UserSession.SESSION_ID);
			stateSetBean.setState(state);
			stateSetBean.setCode(business);
			ConnectionTool.connRetObj(this, "service.setBGYwZtAction",
					"正在处理，请稍等...", stateSetBean, DescsBean.class,
					new ConnCallBack() {
						public void success(Object obj) {
							DescsBean descsBean = (DescsBean) obj;
							if (descsBean.getDesc() == 0) {
								Toast.makeText(Tab2Activity.this, "设置成功",
										Toast.LENGTH_SHORT).show();
								// 保存数据，
								SaveTime(state);
							} else {
								Toast.makeText(Tab2Activity.this,
										descsBean.getDescstr(), Toast.LENGTH_SHORT)
										.show();

							}
						}

						// 网络异常回调方法
						public void error() {
							Toast.makeText(Tab2Activity.this,
									R.string.conn_date_err, Toast.LENGTH_SHORT)
									.show();
						}

						public void isNull(Context context) {
							Toast.makeText(Tab2Activity.this, "返回数据异常！",
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e1) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 保存数据到服务器上
	 */
	private void SaveTime(int state) {
		// Builds the start and end values as "yyyy-MM-dd HH:mm" by joining each date button's
		// text, a space, and its time button's text. If filterDate rejects them, nothing is sent.
		// Otherwise the DXBG request is type 1 with group 4, and the run state copies state only
		// for 0 or 1; any other value leaves it unset.
		SetZhTimeBean setZhTimeBean4 = new SetZhTimeBean();
		setZhTimeBean4.setUserNum(UserSession.USER_NAME);
		setZhTimeBean4.setCapt(UserSession.SESSION_ID);
		// 开始日期
		setZhTimeBean4.setStartTime(((Button) findViewById(R.id.lins1))
				.getText().toString()
				+ " "
				+ ((Button) findViewById(R.id.timeBeginLins)).getText()
						.toString());
		setZhTimeBean4.setEnd(((Button) findViewById(R.id.lins2)).getText()
				.toString()
				+ " "
				+ ((Button) findViewById(R.id.timeEndLins)).getText()
						.toString());
		// 验证
		if (filterDate(setZhTimeBean4.getStartTime(), setZhTimeBean4.getEnd(),
				"yyyy-MM-dd HH:mm")) {
			setZhTimeBean4.setType(1);
			setZhTimeBean4.setYwCode("DXBG");
			setZhTimeBean4.setGroupId(4);// 操作组ID
			if (state == 0) {

				setZhTimeBean4.setExeState(0);
			} else if (state == 1) {
				setZhTimeBean4.setExeState(1);
			}

			List<SetZhTimeBean> pramList = new ArrayList<SetZhTimeBean>();
			pramList.add(setZhTimeBean4);
			try {
				setZhTime(pramList);
			} catch (Exception e) {
				Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Returns Validation.datebefore's answer for the two strings in the given format, and shows
	 * selected_time_err whenever that answer is false.
	 */
	private boolean filterDate(String date1, String date2, String format) {
		boolean z = false;
		if (Validation.datebefore(date1, date2, format)) {
			z = true;
		} else {
			Toast.makeText(this, R.string.selected_time_err, Toast.LENGTH_SHORT)
					.show();
		}
		return z;

	}

	public void setZhTime(
			List<com.lansaza.communication.dxzy.model.SetZhTimeBean> pramList)
			throws Exception {
		// Sends the whole list (a single bean when called from SaveTime) in one request; a desc of
		// 0 shows the saved message, and anything else shows the server's text.
		ConnectionTool.connRetObj(this, "service.setZhTimeService",
				"正在处理，请稍等...", pramList,
				com.lansaza.communication.dxzy.entity.DescsBean.class,
				new ConnCallBack() {
					public void success(Object obj) {
					    com.lansaza.communication.dxzy.entity.DescsBean descsBean = (com.lansaza.communication.dxzy.entity.DescsBean) obj;
						if (descsBean.getDesc() == 0) {
							Toast.makeText(Tab2Activity.this, "保存成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Tab2Activity.this,
									descsBean.getDescstr(), Toast.LENGTH_SHORT)
									.show();

						}
					}
					// 网络错误

					public void error() {
						Toast.makeText(Tab2Activity.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();
					}

				});

	}

	@Override
	public void onClick(View v) {
		// A fresh list per click; only the service rows that go to open() fill it, with a single
		// entry.
		List<ServBean> sbList = new ArrayList<ServBean>();
		switch (v.getId()) {
		// 时分秒日年月
		case R.id.lins1:
			findDateClick(R.id.lins1);
			break;
		case R.id.timeBeginLins:
			findTimeClick(R.id.timeBeginLins);
			break;
		case R.id.timeEndLins:
			findTimeClick(R.id.timeEndLins);
			break;
		case R.id.lins2:
			findDateClick(R.id.lins2);
			break;
		case R.id.rl_share:
			// The rows below follow one pattern: not logged in shows the inquiry dialog, logged in
			// without a session opens Login, and a full session opens the feature screen. The
			// about row skips every check.
			if (LoginDialog.IsLogin()) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {

					IntentUtil.intentSysDefault(this, MyShareActivity.class,
							null);

				} else {
					IntentUtil.intentSysDefault(this, Login.class, null);
				}
			} else {
				LoginDialog.InquiryLoginDialog(this);
			}

			break;
		case R.id.rl_bqdx:
			if (LoginDialog.IsLogin()) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					// For BQDX, DXHZ, DXQM and DXZDYD an entry that is not online does nothing;
					// flag 1 opens the feature screen and any other flag starts open().
					ServBean sb = UserSession.servBeanMaps.get("BQDX");
					if (sb != null) {

						if (sb.getIsOnline() == 0) {
							if (sb.getFlag() == 1) {
								IntentUtil.intentSysDefault(this,
										ExpressionNewHome.class, null);
							} else {
								sbList.add(sb);
								open(sbList);
							}
						}
					}

				} else {
					IntentUtil.intentSysDefault(this, Login.class, null);
				}
			} else {
				LoginDialog.InquiryLoginDialog(this);
			}
			break;
		case R.id.rl_txlzs:
			if (LoginDialog.IsLogin()) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					IntentUtil.intentSysDefault(this, BackupActivity.class,
							null);

				} else {
					IntentUtil.intentSysDefault(this, Login.class, null);
				}
			} else {
				LoginDialog.InquiryLoginDialog(this);
			}
			break;
		case R.id.rl_dxbg:
			if (LoginDialog.IsLogin()) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					// DXBG and DXFHQ check only the flag, not isOnline, before choosing between
					// the feature screen and open().
					ServBean sb = UserSession.servBeanMaps.get("DXBG");
					if (sb != null) {
						if (sb.getFlag() == 1) {
							IntentUtil.intentSysDefault(this,
									StorageNewHome.class, null);
						} else {
							sbList.add(sb);
							open(sbList);
						}
					}
				} else {
					IntentUtil.intentSysDefault(this, Login.class, null);
				}

			} else {
				LoginDialog.InquiryLoginDialog(this);
			}

			break;
		case R.id.rl_dxfhq:
			if (LoginDialog.IsLogin()) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					ServBean sb = UserSession.servBeanMaps.get("DXFHQ");

					if (sb != null) {

						if (sb.getFlag() == 1) {
							IntentUtil.intentSysDefault(this,
									FireWallHomeNew.class, null);
						} else {
							sbList.add(sb);
							open(sbList);
						}
					}
				} else {
					IntentUtil.intentSysDefault(this, Login.class, null);
				}

			} else {
				LoginDialog.InquiryLoginDialog(this);
			}

			break;
		case R.id.rl_dxhz:
			if (LoginDialog.IsLogin()) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					ServBean sb = UserSession.servBeanMaps.get("DXHZ");
					if (sb != null) {

						if (sb.getIsOnline() == 0) {
							if (sb.getFlag() == 1) {
								IntentUtil.intentSysDefault(this,
										ReceiptNewHome.class, null);
							} else {
								sbList.add(sb);
								open(sbList);
							}

						}

					}
						} else {
					IntentUtil.intentSysDefault(this, Login.class, null);
				}
			} else {
				LoginDialog.InquiryLoginDialog(this);
			}
			break;
		case R.id.rl_dxqm:
			if (LoginDialog.IsLogin()) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					ServBean sb = UserSession.servBeanMaps.get("DXQM");
					if (sb != null) {

						if (sb.getIsOnline() == 0) {
							if (sb.getFlag() == 1) {
								IntentUtil.intentSysDefault(this,
										SignatureHomeNew.class, null);
							} else {
								sbList.add(sb);
								open(sbList);
							}

						}

					}
						} else {
					IntentUtil.intentSysDefault(this, Login.class, null);
				}
			} else {
				LoginDialog.InquiryLoginDialog(this);
			}

			break;
		case R.id.rl_zdyd:
			if (LoginDialog.IsLogin()) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					ServBean sb = UserSession.servBeanMaps.get("DXZDYD");
					if (sb != null) {

						if (sb.getIsOnline() == 0) {
							if (sb.getFlag() == 1) {
								IntentUtil.intentSysDefault(this,
										AutoAnswerHomeNew.class, null);
							} else {
								sbList.add(sb);
								open(sbList);
							}
						}
					}

				} else {
					IntentUtil.intentSysDefault(this, Login.class, null);
				}
			} else {
				LoginDialog.InquiryLoginDialog(this);
			}

			break;
		case R.id.rl_jd:
			if (LoginDialog.IsLogin()) {
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {
					 // The object is created once and cached in MyApplication so later taps reuse
					 // it; its checkLogin result chooses Home or BindingJDActivity.
					 ChaoXinBao cxb = MyApplication.getInstance().getCxb();
					 if(cxb ==null){
					cxb = new ChaoXinBao(getApplicationContext());
						 MyApplication.getInstance().setCxb(cxb);
					 }
					 boolean flag = cxb.checkLogin();
					 if(flag){
			IntentUtil.intentSysDefault(Tab2Activity.this, Home.class,
			null);
					
					 }else{
						 IntentUtil.intentSysDefault(Tab2Activity.this,
									BindingJDActivity.class, null);
					 }
					
				} else {
					IntentUtil.intentSysDefault(this, Login.class, null);
				}
			} else {
				LoginDialog.InquiryLoginDialog(this);

			}
			break;
		case R.id.rl_about:
			IntentUtil.intentSysDefault(Tab2Activity.this, About.class, null);
			break;

		default:
			break;
		}

	}

	/**
	 * 日期查询点击事件
	 * 
	 * @param id
	 */
	private void findDateClick(int id) {
		// 显示日期
		final Button findDateBegin_ = (Button) findViewById(id);
		// Text of exactly ten characters is treated as "yyyy-MM-dd" and split on "-"; otherwise
		// the date captured at init is used, with the month made one-based. Both forms subtract 1
		// from the month for the zero-based picker; for example a captured mMonth of 0 becomes
		// "1", then 0.
		String dateStr = findDateBegin_.getText().toString();
		String[] dates;
		if (dateStr.length() == 10) { // XXXX-XX-XX
			dates = dateStr.split("-");
		} else {
			// 月份按文本格式从1开始，与上面的分支一致
			dates = new String[] { mYear + "", (mMonth + 1) + "", mDay + "" };
		}

		// The chosen date is written back zero-padded: picker month 2 and day 5 give "-03-05", so
		// the text stays ten characters and is parsed again the next time the dialog opens.
		DatePickerDialog datePicker_ = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					// 日期改变的回调方法，当在dialog上点击一个日期时，此方法会被调用
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// view:日期选择器所加载的view
						// year:用户更改后的年值
						// monthOfYear:用户更改后的月
						// dayOfMonth:用户更改后的天

						findDateBegin_.setText(view.getYear()
								+ "-"
								+ ((view.getMonth() + 1 < 10) ? ("0" + (view
										.getMonth() + 1)) : (view.getMonth() + 1 + ""))
								+ "-"
								+ ((view.getDayOfMonth() < 10) ? ("0" + view
										.getDayOfMonth()) : view
										.getDayOfMonth()));

					}
				}, Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1,
				Integer.parseInt(dates[2]));
		datePicker_.show();
	}

	/**
	 * 时间查询点击事件
	 * 
	 * @param id
	 */
	private void findTimeClick(int id) {
		// 显示时间
		final Button findTimeBegin_ = (Button) findViewById(id);
		// Text of exactly five characters is treated as "HH:MM" and split on ":";
		// Integer.valueOf("09") gives 9. Otherwise the hour and minute captured at init are used.
		String dateStr = findTimeBegin_.getText().toString();
		String[] times;
		if (dateStr.length() == 5) { // HH:MM
			times = dateStr.split(":");
		} else {
			times = new String[] { mHour + "", mMinute + "" };
		}

		TimePickerDialog timePicker_ = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					// Writes the time zero-padded, for example hour 7 and minute 5 become "07:05",
					// keeping it five characters for the next parse.
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// view:时间选择器
						// hourOfDay:选择的小时
						// minute:选择的分钟

						findTimeBegin_.setText(((view.getCurrentHour() < 10) ? ("0" + view
								.getCurrentHour()) : view.getCurrentHour())
								+ ":"
								+ ((view.getCurrentMinute() < 10) ? ("0" + view
										.getCurrentMinute()) : view
										.getCurrentMinute()));
					}
				}, Integer.valueOf(times[0]), Integer.valueOf(times[1]), true);// true：24小时模式
																				// false：12小时模式
		timePicker_.show();
	}

	@Override
	public boolean onLongClick(View v) {
		// Long presses check only for a session, not LoginDialog.IsLogin; without a session every
		// service row opens Login. With a session, an entry that passes its row's checks is handed
		// to unsubscribe (DXBG and DXFHQ test only the flag), and txlzs does nothing.
		switch (v.getId()) {
		case R.id.rl_bqdx:
			if (UserSession.SESSION_ID != null
					&& UserSession.servBeanMaps != null) {
				ServBean sb = UserSession.servBeanMaps.get("BQDX");
				if (sb != null) {
					if (sb.getIsOnline() == 0
							&& sb.getFlag() == 1) {

						unsubscribe(sb);
					}
				}
			} else {
				IntentUtil.intentSysDefault(this, Login.class, null);
			}
			break;
		case R.id.rl_txlzs:
			if (UserSession.SESSION_ID != null
					&& UserSession.servBeanMaps != null) {

			} else {
				IntentUtil.intentSysDefault(this, Login.class, null);
			}
			break;
		case R.id.rl_dxbg:
			if (UserSession.SESSION_ID != null
					&& UserSession.servBeanMaps != null) {
				ServBean sb = UserSession.servBeanMaps.get("DXBG");
				if (sb != null) {
					if (sb.getFlag() == 1) {
						unsubscribe(sb);
					}

				}
			} else {
				IntentUtil.intentSysDefault(this, Login.class, null);
			}
			break;
		case R.id.rl_dxfhq:
			if (UserSession.SESSION_ID != null
					&& UserSession.servBeanMaps != null) {
				ServBean sb = UserSession.servBeanMaps.get("DXFHQ");
				if (sb != null) {
					if (sb.getFlag() == 1) {
						unsubscribe(sb);
					}

				}
			} else {
				IntentUtil.intentSysDefault(this, Login.class, null);
			}

			break;
		case R.id.rl_dxhz:
			if (UserSession.SESSION_ID != null
					&& UserSession.servBeanMaps != null) {
				ServBean sb = UserSession.servBeanMaps.get("DXHZ");
				if (sb != null) {
					if (sb.getIsOnline() == 0
							&& sb.getFlag() == 1) {

						unsubscribe(sb);
					}
				}
			} else {
				IntentUtil.intentSysDefault(this, Login.class, null);
			}
			break;
		case R.id.rl_dxqm:
			if (UserSession.SESSION_ID != null
					&& UserSession.servBeanMaps != null) {
				ServBean sb = UserSession.servBeanMaps.get("DXQM");
				if (sb != null) {
					if (sb.getIsOnline() == 0
							&& sb.getFlag() == 1) {

						unsubscribe(sb);
					}
				}
			} else {
				IntentUtil.intentSysDefault(this, Login.class, null);
			}
			break;
		case R.id.rl_zdyd:
			if (UserSession.SESSION_ID != null
					&& UserSession.servBeanMaps != null) {
				ServBean sb = UserSession.servBeanMaps.get("DXZDYD");
				if (sb != null) {
					if (sb.getIsOnline() == 0
							&& sb.getFlag() == 1) {

						unsubscribe(sb);
					}
				}
			} else {
				IntentUtil.intentSysDefault(this, Login.class, null);
			}
			break;
			case R.id.rl_about:
				IntentUtil.intentSysDefault(Tab2Activity.this, About.class, null);
				break;

		default:
			break;
		}

		// Returning true consumes every long press, including the share and jd rows that fall
		// through to default.
		return true;

	}

	/**
	 * Despite living here, it builds an intent for ShareHomeActivity, not for this screen.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ShareHomeActivity.class);

		return intent;
	}

	/**
	 * 开通
	 * 
	 * @param sbList
	 *            要开通的业务
	 */

	private void open(final List<ServBean> sbList) {
		// Two chained calls: readParams for the phone, then, on its success, getVerifyIdentity
		// with type "0". Only a reply desc of 0 moves on to jump2open with this class as the
		// return target; each failure path shows a retry message.
		String phone = UserSession.USER_NAME;
		ConnectionTool.readParams(this, phone, new ConnCallBack() {
			// 查询回调
			public void success(Object obj) throws Exception {
				// 开通
				verifyRequest = new VerifyIdentityRequestBean();
				verifyRequest.setMobile(phone);
				verifyRequest.setType("0");
				ConnectionTool.connRetObj(Tab2Activity.this,
						"service.getVerifyIdentity", "正在处理，请稍等...",
						verifyRequest, VerifyIdentityRequestBean.class,
						new ConnCallBack() {

							public void success(Object obj) throws Exception {
								DescsBean db = (DescsBean) obj;
								int code = db.getDesc();
								if (code == 0) {
									// 获取验证码成功,跳转验证页面
									jump2open(sbList, Tab2Activity.class);

								} else {
									Toast.makeText(Tab2Activity.this,
											"获取验证码失败！，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							}

							// 网络异常回调方法
							public void error() {
								Toast.makeText(Tab2Activity.this,
										"获取验证码失败！，请重试", Toast.LENGTH_SHORT)
										.show();
							}
						});

			}

			public void error() {
				Toast.makeText(Tab2Activity.this, "获取验证码失败！，请重试！",
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void jump2open(List<ServBean> sbList, Class<?> myclasses) {
		// The list goes to OpenOperationNew as JSON under the key "data", and the return class is
		// placed in the static UserSession.myclasses before the screen starts.
		Gson gson = new Gson();
		String data = gson.toJson(sbList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		UserSession.myclasses = myclasses;
		IntentUtil.intentSysDefault(Tab2Activity.this, OpenOperationNew.class,
				map);
	}

	/**
	 * Marks this tab as the selected one (value 3) each time it comes to the front, and refreshes
	 * the grid adapter only if one has been set.
	 */
	protected void onResume() {
		Log.e(tag, "onResume");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		UserSession.CURRENT_SLEECTED_TAB = 3;
		super.onResume();
	}

	/**
	 * 退订
	 * 
	 * @param sb1
	 */
	private void unsubscribe(ServBean sb1) {
		// Unlike jump2open, this sends a single ServBean as JSON, not a list, under the same
		// "data" key to Unsubscribe1.
		Gson gson = new Gson();
		String data = gson.toJson(sb1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		IntentUtil.intentSysDefault(Tab2Activity.this, Unsubscribe1.class, map);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bmp != null) {
			bmp = null;
		}
	}

	/**
	 * Downloads the avatar off the main thread. The image reaches the screen through mHandler
	 * rather than through onPostExecute, which does nothing here.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		protected void onProgressUpdate(Integer... values) {
		}

		protected void onPostExecute(Integer integer) {
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap image = null;
			InputStream is;
			try {
				// params[0] is the photo value passed by init, used as the URL here.
				String param = params[0];
				Log.e("param", param);
				URL url = new URL(params[0]);

				URLConnection conn = url.openConnection();
				conn.connect();
				is = conn.getInputStream();
				Log.e("InputStream", is.toString());
				System.out.print(is.toString());
				// The stream is decoded and sized by the merge utils SystemTool, a different class
				// from the imported android.emp.util.SystemTool that quit uses.
				image = com.emp.merge.utils.SystemTool.fitSizePic2(is);
				is.close();
				// The cache key is the same URL string the handler reads through photo, which is
				// what joins the two steps.
				MyApplication.imagesShopGalleryCache.put(params[0], image);
				Message m = new Message();
				m.what = 0;
				// Only reached after a successful decode and cache store; on any exception the
				// handler is not notified and the current image stays.
				mHandler.sendMessage(m);
			} catch (Exception e) {
				String param = params[0];
				Log.e("param", param);
				e.printStackTrace();
			}
			return image;
		}
	}

	@Override
	protected void quit() {
		// Back-to-exit: the first press shows a hint and sets isQuit, and a Timer clears it after
		// 3000 ms, so only a second press within that window calls SystemTool.exit().
		if (isQuit) {
			SystemTool.exit();
		} else {
			showShort("再按一次退出应用");
			isQuit = true;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isQuit = false;
				}

			}, 3000);
		}
	}

	/**
	 * Shared between quit, onKeyDown and the Timer thread that resets it.
	 */
	protected boolean isQuit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press goes to quit; repeat events from holding the key go
		// to the default handling. After the first press quit has already set isQuit to true, so
		// the key is reported as handled and the activity is not finished.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			quit();
			return isQuit;
		}
		return super.onKeyDown(keyCode, event);
	}

	private SharedPreferences getYWStateInfo() {

		// The "ywstate" file is the cache that getStates, the setters and initMetroView share;
		// keys carry USER_NAME, so states for more than one account can sit in the same file.
		return getSharedPreferences("ywstate", MODE_PRIVATE);

	}

}
