/*
 * Runs the home screen. It builds a grid of 15 feature tiles and sends each tap to a feature
 * screen, after checking the login state held in UserSession's static fields and, for paid
 * features, the ServBean stored under a service code. A theme id cycles and is saved in the
 * "theme" preferences. On first entry the screen can log in automatically from the credentials in
 * "autoLoginFile", then fill the UserSession maps and mark unsubscribed tiles through
 * setBackGround. When AutoUpdate.IS_AUTO_UPDATE is set, getHttpContent reads a ":::"-separated
 * version file on a background thread and hands off to a Handler, which may offer a download. That
 * download runs in ProcessThread, reports its outcome codes to a second Handler, and ends by
 * opening the package installer.
 */
package emp.view.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.emp.BaseActivity;
import android.emp.bean.AutoUpdate;
import android.emp.connection.MobileServiceComm;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.emp.merge.activity.message.model.CacheSharePrefUser;
import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.firewall.FirewallDataService;
import com.emp.share.ShareHomeActivity;
import com.google.gson.Gson;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.login.model.DescBean;
import com.lansaza.communication.login.model.LoginBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.apns.ServiceManager;
import emp.view.Contacts.ContactHome;
import emp.view.Dial.DialActivity;
import emp.view.autoanswer.AutoAnswerHome;
import emp.view.businessContacts.database.EnterpriseContactsProvider;
import emp.view.businessContacts.newContacts.EnterpriseContactsHome;
import emp.view.collect.CollectHome;
import emp.view.customerContacts.CustomerContactsHome;
import emp.view.expression.newExpression.ExpressionHome;
import emp.view.firewall.FireWallHome;
import emp.view.freeExSms.FreeEXNewActivity;
import emp.view.receipt.ReceiptHome;
import emp.view.service.DataEngineService;
import emp.view.signature.SignatureHome;
import emp.view.sms.SMSHomeActivity;
import emp.view.sms.manager.PointerNetworkManager;
import emp.view.storage.StorageHome;
import emp.view.timingMass.TimingMassHome;
import emp.view.ui.LoginDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Entry screen after launch. Every action that needs a login treats the user as logged in only
 * when both UserSession.SESSION_ID and UserSession.servBeanMaps are non-null.
 */
public class Home extends BaseActivity {
	/**
	 * Created in down() and receives the download outcome codes that ProcessThread and its dialog
	 * buttons post. It stays null until down() runs.
	 */
	private Handler handler;

	/**
	 * The current download worker, which is also the listener for both dialog buttons. Handler
	 * code 1 sets its stop flag.
	 */
	private ProcessThread myThread;
	/**
	 * Progress dialog for the download. ProcessThread advances it from its worker thread in steps
	 * of whole percent.
	 */
	private ProgressDialog processDialog;
	private RelativeLayout rl;
	private Button theme;
	private Button login;
	private Button help;
	/**
	 * Holds "1" to "5" and mirrors the "id" key of the "theme" preferences. It starts at "1" until
	 * initTheme reads the stored value.
	 */
	private String themeId = "1";
	/**
	 * Request bean for the verification-code call. btnKT and sendCode replace it on every call.
	 */
	private VerifyIdentityRequestBean rc;
	/**
	 * True when the launching intent carries isClickLogout. In that case the automatic login below
	 * is skipped.
	 */
	private boolean isClickLogout = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_home);
		isClickLogout = getIntent().getBooleanExtra("isClickLogout", false);
		rl = (RelativeLayout) findViewById(R.id.rl);
		// rl must already be looked up here, because initTheme sets its background.
		initTheme();
		// Must run before setBackGround, which replaces items by index in the adapter built here.
		initMetroView();
		findViewById(R.id.home_new_version).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When logged in, opens the main tab screen and finishes this one;
						// otherwise it only shows a short "not logged in" message.
						if (UserSession.SESSION_ID != null
								&& UserSession.servBeanMaps != null) {
							IntentUtil.intentSysDefault(Home.this,
									MainActivity.class, null);
							finish();

						} else {
							showShort("您还没有登录哦");
						}

					}
				});
		login = (Button) findViewById(R.id.home_login);
		theme = (Button) findViewById(R.id.home_theme);
		help = (Button) findViewById(R.id.home_help);

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user gets the logout dialog. Otherwise the login screen opens with
				// is_auto_login set to "0", so that screen gets an explicit flag value.
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {

					LoginDialog.showLogoutDialog(Home.this, login);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("is_auto_login", "0");
					IntentUtil.intentSysDefault(Home.this,
							com.emp.merge.login.Login.class, map);
				}

			}
		});
		theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap advances the theme one step in the cycle 1→2→3→4→5→1, for example "5"
				// becomes "1", and the new id is committed to preferences at once.
				SharedPreferences sp = getSharedPreferences("theme", 0);
				SharedPreferences.Editor edit = sp.edit();

				if (themeId.equals("1")) {
					themeId = "2";
					edit.putString("id", "2");
					rl.setBackgroundResource(R.drawable.main_bg_gdyc);
				} else if (themeId.equals("2")) {
					themeId = "3";
					edit.putString("id", "3");
					rl.setBackgroundResource(R.drawable.main_bg_gdyc);
				} else if (themeId.equals("3")) {
					themeId = "4";
					edit.putString("id", "4");
					rl.setBackgroundResource(R.drawable.main_bg_gdyc);
				} else if (themeId.equals("4")) {
					themeId = "5";
					edit.putString("id", "5");
					rl.setBackgroundResource(R.drawable.main_bg_gdyc);
				} else if (themeId.equals("5")) {
					themeId = "1";
					edit.putString("id", "1");
					rl.setBackgroundResource(R.drawable.main_bg_gdyc);
				}
				edit.commit();
			}
		});

		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings screen is open only to a logged-in user; anyone else gets the login
				// dialog.
				if (UserSession.SESSION_ID != null
						&& UserSession.servBeanMaps != null) {

					IntentUtil.intentSysDefault(Home.this,
							SettingActivity.class, null);
				} else {
					LoginDialog.showLoginDialog(Home.this);
				}
			}
		});

		// Automatic login is tried only when the flag is set and no session exists yet. The flag
		// is cleared whether or not autoLogin ran, so a later Home does not retry unless something
		// sets the flag again.
		if (UserSession.IS_AUTO_LOGIN && UserSession.SESSION_ID == null) {
			if (!isClickLogout) {
				// 自动登录
				autoLogin();
			}
			UserSession.IS_AUTO_LOGIN = false;
		}

		// 调用此方法去用户的权限值，设置按钮的背景颜色
		setBackGround();
		// Any exception while starting the version check is swallowed, so the home screen still
		// finishes opening.
		try {
			if (AutoUpdate.IS_AUTO_UPDATE) {
				getHttpContent(AutoUpdate.versionFileUrl);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		// Refreshes the login button background each time the screen comes back to the front.
		if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
			login.setBackgroundResource(R.drawable.logo);
		} else {
			login.setBackgroundResource(R.drawable.logo);
		}
		super.onResume();
	}

	/**
	 * Restores the saved theme id. A missing preference reads as "" and, like any value outside
	 * "1" to "5", falls back to "1".
	 */
	private void initTheme() {
		SharedPreferences sp = getSharedPreferences("theme", 0);
		String id = sp.getString("id", "");
		if (id.equals("1")) {
			themeId = "1";
			rl.setBackgroundResource(R.drawable.main_bg_gdyc);
		} else if (id.equals("2")) {
			themeId = "2";
			rl.setBackgroundResource(R.drawable.main_bg_gdyc);
		} else if (id.equals("3")) {
			themeId = "3";
			rl.setBackgroundResource(R.drawable.main_bg_gdyc);
		} else if (id.equals("4")) {
			themeId = "4";
			rl.setBackgroundResource(R.drawable.main_bg_gdyc);
		} else if (id.equals("5")) {
			themeId = "5";
			rl.setBackgroundResource(R.drawable.main_bg_gdyc);
		} else {
			themeId = "1";
			rl.setBackgroundResource(R.drawable.main_bg_gdyc);
		}
	}

	/**
	 * Tile grid, its adapter and the source list. initMetroView fills all three.
	 */
	private GridView gridview;
	private HomeGridAdapter adapter;
	private List<HomeMetroBean> hmbList;

	/* 初始化界面上的控件 */
	private void initMetroView() {

		// Tiles are added in id order, so each tile with id n sits at index n-1. setBackGround
		// depends on this, for example when it replaces id 5 at index 4.
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new HomeGridAdapter(Home.this);
		hmbList = new ArrayList<HomeMetroBean>();

		HomeMetroBean hmb;

		// Each tile starts with a count of -1. setBackGround later swaps in copies with count -10
		// to mark services the user does not have.
		hmb = new HomeMetroBean(1, "拨号", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(2, "信息", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(3, "祝福短信", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(4, "通讯录", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(5, "表情短信", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(6, "短信签名", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(7, "短信回执", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(8, "短信防火墙", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(9, "短信保管", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(10, "收藏", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(11, "企业通讯录", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(12, "客户通讯录", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(13, "自动应答", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(14, "定时群发", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		hmb = new HomeMetroBean(15, "我的分享", -1, R.drawable.home_sms);
		hmbList.add(hmb);

		// The list is handed to the adapter before the adapter is attached to the grid.
		adapter.assignment(hmbList);

		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Shared contact data is cleared on every tap, before any screen opens.
				UserSession.contactData = null;

				// The switch uses the tile's id, not its grid position, so tiles replaced by
				// setBackGround still lead to the same screen.
				HomeMetroBean hmb = adapter.getItem(position);

				switch (hmb.getId()) {
				case 1:
					IntentUtil
							.intentSysDefault(Home.this, DialActivity.class,
									null);
					break;
				case 2:
					IntentUtil.intentSysDefault(Home.this,
							SMSHomeActivity.class, null);
					break;
				case 3:
					IntentUtil.intentSysDefault(Home.this,
							FreeEXNewActivity.class, null);
					break;
				case 4:
					IntentUtil.intentSysDefault(Home.this, ContactHome.class,
							null);
					break;
				case 5:
					// Paid-feature gate. The bean is looked up by its service code; an isOnline of
					// 0 means not frozen. A flag of 1 opens the feature at once, and any other
					// flag goes through btnKT to the opening screen. A missing bean or a frozen
					// one makes the tap do nothing.
					if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("BQDX");
						if (sb != null) {
							// 资费是否冻结 0-正常 1-冻结
							if (sb.getIsOnline() == 0) {
								if (sb.getFlag() == 1) {
									IntentUtil.intentSysDefault(Home.this, ExpressionHome.class, null);
								} else {
									// 业务付费类型已经过期，需要调最新的资费接口，重新开通。
									try {
										Home.this.btnKT(UserSession.USER_NAME, sb, ExpressionHome.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						// 没有登录，直接跳到下一步，会弹出没有登录的提示框。
						IntentUtil.intentSysDefault(Home.this, ExpressionHome.class, null);
					}
					break;
				case 6:
					// Same gate as tile 5, applied to the bean under "DXQM" and the signature
					// screen.
					if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("DXQM");
						if (sb != null) {
							if (sb.getIsOnline() == 0) {
								if (sb.getFlag() == 1) {
									IntentUtil.intentSysDefault(Home.this, SignatureHome.class, null);
								} else {
									try {
										Home.this.btnKT(UserSession.USER_NAME, sb, SignatureHome.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						IntentUtil.intentSysDefault(Home.this, SignatureHome.class, null);
					}
					break;
				case 7:
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("DXHZ");
						if (sb != null) {
							// 资费是否冻结 0-正常 1-冻结
							if (sb.getIsOnline() == 0) {
								if (sb.getFlag() == 1) {
									IntentUtil.intentSysDefault(Home.this,
											ReceiptHome.class, null);
								} else {
									// 业务付费类型已经过期，需要调最新的资费接口，重新开通。
									try {
										Home.this
												.btnKT(UserSession.USER_NAME,
														sb, ReceiptHome.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						// 没有登录，直接跳到下一步，会弹出没有登录的提示框。
						IntentUtil.intentSysDefault(Home.this,
								ReceiptHome.class, null);
					}
					break;
				case 8:
					// Same gate as tile 5, with one extra step for flag 1: a stored record for
					// function "8" opens the feature directly, and otherwise sendCode requests a
					// code of type "1" first.
					if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
						// 判断是否得到业务接口返回的实体类
						ServBean sb = UserSession.servBeanMaps.get("DXFHQ");
						if (sb != null) {
							// 资费是否冻结 0-正常 1-冻结
							if (sb.getIsOnline() == 0) {
								if (sb.getFlag() == 1) {
									// True when the provider already has a row for this phone
									// number and function "8"; see getIsFirst.
									if (getIsFirst("8")) {
										IntentUtil.intentSysDefault(Home.this, FireWallHome.class, null);
									} else {
										try {
											Home.this.sendCode(UserSession.USER_NAME, sb, FireWallHome.class, "8", "1");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									// 业务付费类型已经过期，需要调最新的资费接口，重新开通。
									try {
										Home.this.btnKT(UserSession.USER_NAME, sb, FireWallHome.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						// 没有登录，直接跳到下一步，会弹出没有登录的提示框。
						IntentUtil.intentSysDefault(Home.this, FireWallHome.class, null);
					}
					break;
				case 9:
					IntentUtil.intentSysDefault(Home.this, StorageHome.class,
							null);
					break;
				case 10:
					// A count of -10 blocks this tile. setBackGround does not mark index 9, so
					// this tile keeps its count of -1 from initMetroView.
					if (hmb.getCount() != -10) {
						IntentUtil.intentSysDefault(Home.this,
								CollectHome.class, null);
					}
					break;
				case 11:
					// Unlike tiles 5 to 8, an anonymous user here gets the login dialog instead of
					// the feature screen.
					if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
						if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
							ServBean sb = UserSession.servBeanMaps.get("QYTXL");
							if (sb != null) {
								// 资费是否冻结 0-正常 1-冻结
								if (sb.getIsOnline() == 0) {
									if (sb.getFlag() == 1) {
										IntentUtil.intentSysDefault(Home.this,
												EnterpriseContactsHome.class, null);
									} else {
										// 业务付费类型已经过期，需要调最新的资费接口，重新开通。
										try {
											Home.this.btnKT(UserSession.USER_NAME, sb, EnterpriseContactsHome.class);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						} else {
							// 没有登录，直接跳到下一步，会弹出没有登录的提示框。
							IntentUtil.intentSysDefault(Home.this, EnterpriseContactsHome.class, null);
						}
					} else {
						LoginDialog.showLoginDialog(Home.this);
					}
					break;
				case 12:
					// Same handling as tile 11, applied to the bean under "KHTXL" and the customer
					// contacts screen.
					if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
						if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null) {
							ServBean sb = UserSession.servBeanMaps.get("KHTXL");
							if (sb != null) {
								// 资费是否冻结 0-正常 1-冻结
								if (sb.getIsOnline() == 0) {
									if (sb.getFlag() == 1) {
										IntentUtil.intentSysDefault(Home.this,
												CustomerContactsHome.class,
												null);
									} else {
										// 业务付费类型已经过期，需要调最新的资费接口，重新开通。
										try {
											Home.this.btnKT(UserSession.USER_NAME, sb, CustomerContactsHome.class);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						} else {
							// 没有登录，直接跳到下一步，会弹出没有登录的提示框。
							IntentUtil.intentSysDefault(Home.this, CustomerContactsHome.class, null);
						}

					} else {
						LoginDialog.showLoginDialog(Home.this);
					}
					break;
				case 13:
					// Same gate as tile 5, applied to the bean under "DXZDYD" and the auto-answer
					// screen.
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						ServBean sb = UserSession.servBeanMaps.get("DXZDYD");
						if (sb != null) {
							// 资费是否冻结 0-正常 1-冻结
							if (sb.getIsOnline() == 0) {
								if (sb.getFlag() == 1) {
									IntentUtil.intentSysDefault(Home.this,
											AutoAnswerHome.class, null);
								} else {
									// 业务付费类型已经过期，需要调最新的资费接口，重新开通。
									try {
										Home.this.btnKT(UserSession.USER_NAME,
												sb, AutoAnswerHome.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						// 没有登录，直接跳到下一步，会弹出没有登录的提示框。
						IntentUtil.intentSysDefault(Home.this,
								AutoAnswerHome.class, null);
					}
					break;
				case 14:
					// Tiles 14 and 15 need only a login; no service bean is checked.
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						IntentUtil.intentSysDefault(Home.this,
								TimingMassHome.class, null);
					} else {
						LoginDialog.showLoginDialog(Home.this);
					}
					break;
				case 15:
					if (UserSession.SESSION_ID != null
							&& UserSession.servBeanMaps != null) {
						startActivity(ShareHomeActivity.createIntent(Home.this));
					} else {
						LoginDialog.showLoginDialog(Home.this);
					}
					break;
				// Every tile built in initMetroView has an id from 1 to 15, so this branch only
				// toasts the tile's name if some other id appears.
				default:
					Toast.makeText(Home.this, hmb.getName(), Toast.LENGTH_SHORT).show();
					break;
				}
			}

		});
	}

	// 查询当前号码是否已有该业务的记录
	public boolean getIsFirst(String fun_id) {
		// Counts the rows in CONTENT_URI5 for the current user name and the given function id, and
		// returns true when at least one exists. A null cursor gives false, and the cursor is
		// closed in finally even if the query throws.
		Cursor c = null;
		boolean flag = false;
		try {
			String where = " phone_num  = '" + UserSession.USER_NAME
					+ "' and function_id = '" + fun_id + "'";
			c = getContentResolver().query(
					EnterpriseContactsProvider.CONTENT_URI5, null, where, null,
					null);
			if (c != null) {
				if (c.getCount() > 0) {
					flag = true;
				}
			}

		} finally {
			if (c != null ) {
				c.close();
			}
		}

		return flag;
	}

	/**
	 * Chains two callbacks: readParams for the phone, then "service.getVerifyIdentity" with type
	 * "0". Only a desc of 0 from the second call goes on to jump2open; every failure or non-zero
	 * desc ends in a toast.
	 */
	private void btnKT(final String phone, final ServBean sb, final Class<?> myclasses)
			throws Exception {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				// 获取验证码
				rc = new VerifyIdentityRequestBean();
				rc.setMobile(phone);
				rc.setType("0");// 0为业务开通
				ConnectionTool.connRetObj(Home.this, "service.getVerifyIdentity",
						"正在处理，请稍等...", rc, VerifyIdentityRequestBean.class, new ConnCallBack() {

							@Override
							public void success(Object obj) throws Exception {
								// desc =0 获取成功。
								DescsBean db = (DescsBean) obj;
								int code = db.getDesc();
								if (code == 0) {
									jump2open(sb, myclasses);
								} else {
									Toast.makeText(Home.this, "获取验证码失败！，请重试",
											Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void error() {
								Toast.makeText(Home.this, "获取验证码失败！，请重试",
										Toast.LENGTH_SHORT).show();
							}
						});

			}

			@Override
			public void error() {
				Toast.makeText(Home.this, "获取验证码失败！，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Works like btnKT, except the caller supplies the code type and a success goes to
	 * jump2VerifyCode with fun_id. Tile 8, for example, passes type "1" and fun_id "8".
	 */
	private void sendCode(final String phone, final ServBean sb,
			final Class<?> myclasses, final String fun_id, final String l_type)
			throws Exception {
		ConnectionTool.readParams(this, phone, new ConnCallBack() {

			@Override
			public void success(Object obj) throws Exception {
				// 获取验证码
				rc = new VerifyIdentityRequestBean();
				rc.setMobile(phone);
				rc.setType(l_type);
				// This nested call runs only after readParams reports success.
				ConnectionTool.connRetObj(Home.this,
						"service.getVerifyIdentity", "正在处理，请稍等...", rc,
						VerifyIdentityRequestBean.class, new ConnCallBack() {

							@Override
							public void success(Object obj) throws Exception {
								// desc =0 获取成功。
								DescsBean db = (DescsBean) obj;
								int code = db.getDesc();
								if (code == 0) {
									jump2VerifyCode(sb, myclasses, fun_id);
								} else {
									Toast.makeText(Home.this,
											"获取验证码失败！，请重试",
											Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void error() {
								Toast.makeText(Home.this, "获取验证码失败！，请重试",
										Toast.LENGTH_SHORT).show();

							}
						});

			}

			@Override
			public void error() {
				Toast.makeText(Home.this, "获取验证码失败！，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Wraps the single bean in a one-element list, so the "data" extra is a JSON array such as
	 * "[{...}]". The destination class travels in static UserSession.myclasses, not in the extras.
	 */
	private void jump2open(ServBean sb, Class<?> myclasses) {
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);
		Gson gson = new Gson();
		String data = gson.toJson(sbList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		UserSession.myclasses = myclasses;
		IntentUtil.intentSysDefault(Home.this, OpenOperation.class, map);

	}

	/**
	 * Same as jump2open plus a "fun_id" extra, and it opens the verification screen instead.
	 */
	private void jump2VerifyCode(ServBean sb, Class<?> myclasses, String fun_id) {
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);
		Gson gson = new Gson();
		String data = gson.toJson(sbList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		map.put("fun_id", fun_id);
		UserSession.myclasses = myclasses;
		IntentUtil.intentSysDefault(Home.this, VerifyCode.class, map);

	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		try {
			// The stored map must hold more than one entry and have autoLogin equal to "0". A
			// stored url must also be non-empty, or the user is told to log in on the login page.
			SharedPreferences sp = getSharedPreferences("autoLoginFile", Activity.MODE_PRIVATE);
			final Map<String, String> map = (Map<String, String>) sp.getAll();
			if (map.size() > 1 && "0".equals(map.get("autoLogin"))) {

				if (map.get("url") != null && !"".equals(map.get("url"))) {

					// Changes the service address for the whole process before the login request
					// is sent.
					MobileServiceComm.url = map.get("url");

					final LoginBean loginBean = new LoginBean();
					// 登录自动带上用户名密码
					loginBean.setC_usernum(map.get("userName"));
					loginBean.setC_password(map.get("passWord"));

					loginBean.setPhoneType(1);

					// The machine id falls back to "" when the telephony manager or its device id
					// is missing.
					if (SystemTool.tm != null) {
						loginBean.setC_machineid(SystemTool.tm.getDeviceId() == null ? "" : SystemTool.tm.getDeviceId());
					} else {
						loginBean.setC_machineid("");
					}
					ConnectionTool.connRetObjContinuous(this, "service.loginuser", "登录中...", loginBean, DescBean.class,
								new ConnCallBack() {
									@Override
									public void success(Object obj) {

										// The login bean is saved and the push and data-engine
										// services start before desc is checked, so they also
										// start when the server rejects the login.
										MyApplication app = (MyApplication) Home.this.getApplication();
										app.setLoginBean(loginBean);

										// 启动推送服务
										Log.i(Home.class.getSimpleName(),".....准备启动push通知服务......");

										ServiceManager serviceManager = new ServiceManager(Home.this);
										serviceManager.setNotificationIcon(R.drawable.new_biaoqingduanxin_1);
										serviceManager.startService();

										DataEngineService.startDataEngineService(Home.this);

										DescBean descBean = (DescBean) obj;
										// A desc of 0 means success. The session id is set to the
										// user name, which makes the logged-in check pass from
										// here on.
										if (descBean.getDesc() == 0) {
											UserSession.PASSWORD = map.get("passWord");
											UserSession.USER_NAME = map.get("userName");
											UserSession.SESSION_ID = map.get("userName");
											UserSession.IS_ENTERPRISE_USER = descBean
													.getIsEnterprise();
											// 保存用户到共享首选项中
											CacheSharePrefUser uSharePrefUser = new CacheSharePrefUser(
													UserSession.USER_NAME,UserSession.IS_ENTERPRISE_USER);
											uSharePrefUser.storeToSharePref(uSharePrefUser, getApplicationContext());

											Log.e(Home.class.getSimpleName(), "descBean.getMediaServer().." + descBean.getMediaServer());
											Log.e(Home.class.getSimpleName(),"descBean.getMediaUploadFile().." + descBean.getMediaUploadFile());
											Log.e(Home.class.getSimpleName(), ".....1......"+ PointerNetworkManager.POINTER_URL);
											// The media URLs are replaced only when the server
											// returns non-empty values; otherwise the existing
											// defaults stay.
											if (!TextUtils.isEmpty(descBean.getMediaServer())) {// 判断是否为空
												PointerNetworkManager.POINTER_URL = descBean.getMediaServer();
												Log.e(Home.class.getSimpleName(), ".....2......"+ PointerNetworkManager.POINTER_URL);
											}

											Log.e(Home.class.getSimpleName(),".....3......"+ PointerNetworkManager.UPLOAD_URL);
											if (!TextUtils.isEmpty(descBean.getMediaUploadFile())) {
												PointerNetworkManager.UPLOAD_URL = descBean.getMediaUploadFile();
												Log.e(Home.class.getSimpleName(),".....4......"+ PointerNetworkManager.UPLOAD_URL);
											}

											// Rebuilds the service map keyed by c_code and skips
											// null entries and null codes. If two entries share a
											// code, the later one wins because HashMap.put
											// overwrites.
											UserSession.servBeanMaps = new HashMap<String, ServBean>();
											for (int i = 0; descBean.getServBean() != null && i < descBean.getServBean().length; i++) {// 判断实体类和实体类里面属性是否为空
												if (descBean.getServBean() == null) {
													continue;
												} else if (descBean.getServBean()[i] == null) {
													continue;
												} else if (descBean.getServBean()[i].getC_code() == null) {
													continue;
												} else {
													UserSession.servBeanMaps.put(
															descBean.getServBean()[i]
																	.getC_code(),
															descBean.getServBean()[i]);
												}
											}

											// Help entries get the same treatment, keyed by
											// ywCode.
											UserSession.helpBeanMaps = new HashMap<>();
											for (int j = 0; descBean.getHelpBean() != null && j < descBean
													.getHelpBean().length; j++) {
												if (descBean.getHelpBean() == null) {
													continue;
												} else if (descBean
														.getHelpBean()[j] == null) {
													continue;
												} else if (descBean
														.getHelpBean()[j]
														.getYwCode() == null) {
													continue;
												} else {
													UserSession.helpBeanMaps
															.put(
																	descBean.getHelpBean()[j]
																			.getYwCode(),
																	descBean.getHelpBean()[j]);
												}
											}
											// 同步防火墙数据
											if (FirewallDataService
													.isBookedSmsFirewall()) {
												try {
													new FirewallDataService(
															Home.this)
															.getFhqRule(UserSession.USER_NAME);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											// Marks the tiles of unsubscribed services, now that
											// servBeanMaps is filled.
											setBackGround();

										} else {
											// A non-zero desc shows the server's message text, and
											// UserSession is left as it was. A duration of 0 is
											// Toast.LENGTH_SHORT.
											Toast.makeText(Home.this, descBean.getDescstr(), 0).show();
										}
										if (UserSession.SESSION_ID != null
												&& UserSession.servBeanMaps != null) {
											login.setBackgroundResource(R.drawable.logo);
										} else {
											login.setBackgroundResource(R.drawable.logo);
										}
									}

									@Override
									public void error() {
										// A network error clears the stored credentials and
										// session id; servBeanMaps is not touched.
										UserSession.PASSWORD = null;
										UserSession.USER_NAME = null;
										UserSession.SESSION_ID = null;
										Toast.makeText(
												Home.this,
												"网络好像不顺畅，请检查您的网络",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void isNull(Context context) {
										// The empty-result callback clears the same fields as
										// error().
										UserSession.PASSWORD = null;
										UserSession.USER_NAME = null;
										UserSession.SESSION_ID = null;
										Toast.makeText(Home.this,"自动登录失败，请稍后手动登录！", Toast.LENGTH_SHORT).show();
									}
								});

				} else {
					Toast.makeText(this, "自动登录失败，请在登录页面进行登录！",Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Any exception while reading preferences or building the request ends in a toast
			// asking for a manual login.
			Toast.makeText(this, "自动登录失败，请稍后手动登录！", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean releaseVersionInfo() {
		// Copies only the non-empty values from AutoUpdate.map into the AutoUpdate fields. For
		// example, a line "fileSize:::2048000" gives fileSize 2048000. A non-numeric level or
		// fileSize throws NumberFormatException out of handleMessage. The method returns true in
		// every case that does not throw.
		if (filterString(AutoUpdate.map.get("httpUrl"))) {
			AutoUpdate.httpUrl = AutoUpdate.map.get("httpUrl");
		}
		if (filterString(AutoUpdate.map.get("fileName"))) {
			AutoUpdate.fileName = AutoUpdate.map.get("fileName");
		}
		if (filterString(AutoUpdate.map.get("level"))) {
			AutoUpdate.level = Integer.parseInt(AutoUpdate.map.get("level"));
		}
		if (filterString(AutoUpdate.map.get("newVersionNumber"))) {
			AutoUpdate.newVersionNumber = AutoUpdate.map.get("newVersionNumber");
		}
		if (filterString(AutoUpdate.map.get("fileSize"))) {
			AutoUpdate.fileSize = Integer.parseInt(AutoUpdate.map.get("fileSize"));
		}
		return true;
	}

	private boolean filterString(String text) {
		// True only for a non-null, non-empty string.
		return text != null && !"".equals(text);
	}

	private void upload() {
		// Shows the current and the new version numbers. Confirming starts down(), and if that
		// throws, the manual download address is shown instead.
		Dialog.dialogAutoUpdate(this, "提示信息", "您正在使用的版本 "
				+ AutoUpdate.nowVersionNumber + " 发现新版本 "
				+ AutoUpdate.newVersionNumber + " ，是否进行更新！",
				new DialogCallBack() {
					@Override
					public void execution() {

						try {
							down();
						} catch (Exception e) {
							Dialog.dialog(Home.this, "更新失败！", "请手动下载文件进行更新\n"
									+ AutoUpdate.httpUrl);
						}
					}
				});
	}

	private Handler handler2;

	/**
	 * The handler is created on the calling thread, here the UI thread from onCreate, so
	 * handleMessage runs there. The background thread sends "true" only after the whole response
	 * body has been read.
	 */
	public void getHttpContent(final String url) throws Exception {

		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The update is offered only if auto-update is still on when the message arrives
				// and AutoUpdate.isAutoUpdate() agrees.
				if ("true".equals(msg.obj.toString())) {
					if (AutoUpdate.IS_AUTO_UPDATE) {
						if (releaseVersionInfo()) {
							if (AutoUpdate.isAutoUpdate()) {
								upload();
							}
						}
					}
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(url);
					HttpResponse response = httpclient.execute(httpget);
					HttpEntity entityOut = response.getEntity();
					if (entityOut != null) {
						// 使用getContent()方法获取输入流
						InputStream is = entityOut.getContent();
						InputStreamReader inReader = new InputStreamReader(is);
						BufferedReader buffReader = new BufferedReader(inReader);
						// A fresh map replaces the old one before reading, so earlier keys do not
						// carry over.
						AutoUpdate.map = new HashMap<String, String>();
						while (true) {
							String data = buffReader.readLine();
							if (data == null) {
								break;
							}
							if (data != null && !"".equals(data)) {
								// Each non-empty line is split on ":::" into a key and a value, so
								// "level:::2" becomes key "level" and value "2". A line without
								// ":::" throws an index exception, which stops reading, and no
								// message is sent.
								AutoUpdate.map.put(data.split(":::")[0], data
										.split(":::")[1]);
							}
						}
						buffReader.close();
						inReader.close();
						is.close();

						// If the entity is null, nothing is sent and no update is offered.
						handler2.sendMessage(handler2.obtainMessage(1, 1, 1,
								"true"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void update() {
		// Hands the downloaded APK at path + fileName to the system installer.
		// FLAG_ACTIVITY_NEW_TASK sets the launch flag on the intent.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(AutoUpdate.path + AutoUpdate.fileName));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void down() {
		// Must be assigned before the thread starts, because the worker and the dialog buttons
		// both post to it. Codes: "0" means done, so install; "1" means stop; 100 to 103 are
		// failures. Every message first dismisses the progress dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (processDialog != null) {
					processDialog.dismiss();
				}
				switch (Integer.parseInt(msg.obj.toString())) {
				case 0:
					update();
					break;
				case 1:
					myThread.isStopThread = true;
					break;
				case 100:
					Toast.makeText(Home.this, "自动更新地址不正确，\n请稍候重试或手动更新！",
							Toast.LENGTH_SHORT).show();
					break;
				case 101:
					Toast.makeText(Home.this, "没有找到最新程序！", Toast.LENGTH_SHORT)
							.show();
					break;
				case 102:
					Toast
							.makeText(Home.this, "文件读取失败，请稍后再试！",
									Toast.LENGTH_SHORT).show();
					break;
				case 103:
					Toast.makeText(Home.this, "取消更新！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		myThread = new ProcessThread();
		processDialog = new ProgressDialog(this);
		processDialog.setTitle("正在下载！");
		processDialog.setMessage("正在处理，请稍等...");

		processDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		processDialog.setIndeterminate(false);
		processDialog.setCancelable(true);
		// The maximum is 100 because ProcessThread adds whole percent steps.
		processDialog.setMax(100);
		processDialog.setProgress(0);
		// setButton is the positive button, which = -1, and setButton2 the negative one, which =
		// -2. ProcessThread.onClick tells them apart by these values.
		processDialog.setButton("取消", myThread);
		processDialog.setButton2("后台", myThread);
		processDialog.show();
		myThread.start();
	}

	/**
	 * Downloads the file to AutoUpdate.path + fileName and answers the dialog buttons. Its outcome
	 * reaches the UI only through the handler messages.
	 */
	public class ProcessThread extends Thread implements DialogInterface.OnClickListener {
		public String err = "强行停止线程";
		/**
		 * Set to true through handler code 1 from the positive button. The read loop checks it
		 * once per buffer.
		 */
		public boolean isStopThread = false;

		@Override
		public void run() {
			try {
				URL url = new URL(AutoUpdate.httpUrl);
				HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
				FileOutputStream fos = null;
				InputStream is = null;
				// Writing starts only on an HTTP 200 response; any other code ends run without
				// posting a message.
				if (200 == httpUrl.getResponseCode()) {
					is = httpUrl.getInputStream();
					fos = new FileOutputStream(new File(AutoUpdate.path + AutoUpdate.fileName));
					// A fileSize of 0 is treated as 1 byte.
					int cs = AutoUpdate.fileSize == 0 ? 1 : AutoUpdate.fileSize;
					// 每 1% 对应的字节数，至少为 1，避免除零
					int molecules = Math.max(1, cs / 100);
					byte[] buf = new byte[1024];
					int numread = -1;
					int count = 0;
					int everyNum = 0;
					int nowNum = 0;
					while ((numread = is.read(buf)) != -1) {
						// 取消下载时以 NumberFormatException 结束线程
						if (isStopThread) {
							// A stop is noticed only after the next read returns, so that buffer
							// is read but not written. The NumberFormatException thrown here is
							// turned into code "103" below.
							throw new NumberFormatException(err);
						}
						fos.write(buf, 0, numread);
						everyNum = 0;
						count = count + numread;
						// Each percent covers molecules bytes. With fileSize 2048000, molecules is
						// 20480, and after 61440 bytes count / molecules = 3 against nowNum 0, so
						// everyNum becomes 3.
						if ((count / molecules) > nowNum) {
							everyNum = (count / molecules) - nowNum;
						}
						nowNum += everyNum;
						// The second condition is false when everyNum is 0, so the bar moves and
						// the thread sleeps 100 ms only when a new whole percent is reached.
						// Increments stop once nowNum passes 100, which happens if the file is
						// bigger than fileSize.
						if (nowNum <= 100 && !(nowNum - everyNum == nowNum)) {
							processDialog.incrementProgressBy(everyNum);
							sleep(100);
						}
					}
					is.close();
					fos.flush();
					fos.close();
					// Code "0" is posted only after the file is flushed and closed, so the
					// installer sees the complete file.
					handler.sendMessage(handler.obtainMessage(1, 1, 1, "0"));
				}
			} catch (MalformedURLException e) {
				// Each failure type maps to a code: a bad URL gives 100, file not found gives 101,
				// another IO error gives 102, and a stop gives 103. Any other exception ends the
				// thread without a message.
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "100"));
			} catch (FileNotFoundException e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "101"));
			} catch (IOException e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "102"));
			} catch (NumberFormatException e) {
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "103"));
			} catch (Exception e) {
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// The positive button posts "1", so the handler dismisses the dialog and stops the
			// worker. The negative button only dismisses the dialog, and the download goes on.
			case -1:
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "1"));
				break;
			case -2:
				if (processDialog != null) {
					processDialog.dismiss();
				}
				break;
			}
		}
	}

	private void setBackGround() {
		// Runs only when logged in. For each listed service code with no bean or a flag other than
		// 1, the tile at index id-1 is replaced by a copy with count -10; for example, no "DXQM"
		// bean puts id 6 at index 5. Only -10 copies are ever written here, so a marked tile stays
		// marked until initMetroView rebuilds the list.
		if (UserSession.SESSION_ID != null
				&& UserSession.servBeanMaps != null) {
			if (UserSession.servBeanMaps.get("BQDX") == null
					|| UserSession.servBeanMaps.get("BQDX").getFlag() != 1) {
				HomeMetroBean hmb = new HomeMetroBean(5, "表情短信", -10,
						R.drawable.home_sms);
				adapter.replace(4, hmb);
			}
			if (UserSession.servBeanMaps.get("DXQM") == null
					|| UserSession.servBeanMaps.get("DXQM").getFlag() != 1) {
				HomeMetroBean hmb = new HomeMetroBean(6, "短信签名", -10,
						R.drawable.home_sms);
				adapter.replace(5, hmb);
			}
			if (UserSession.servBeanMaps.get("DXHZ") == null
					|| UserSession.servBeanMaps.get("DXHZ").getFlag() != 1) {
				HomeMetroBean hmb = new HomeMetroBean(7, "短信回执", -10,
						R.drawable.home_sms);
				adapter.replace(6, hmb);
			}
			if (UserSession.servBeanMaps.get("DXFHQ") == null
					|| UserSession.servBeanMaps.get("DXFHQ").getFlag() != 1) {
				HomeMetroBean hmb = new HomeMetroBean(8, "短信防火墙", -10,
						R.drawable.home_sms);
				adapter.replace(7, hmb);
			}
			if (UserSession.servBeanMaps.get("DXBG") == null
					|| UserSession.servBeanMaps.get("DXBG").getFlag() != 1) {
				HomeMetroBean hmb = new HomeMetroBean(9, "短信保管", -10,
						R.drawable.home_sms);
				adapter.replace(8, hmb);
			}
			if (UserSession.servBeanMaps.get("QYTXL") == null
					|| UserSession.servBeanMaps.get("QYTXL").getFlag() != 1) {
				HomeMetroBean hmb = new HomeMetroBean(11, "企业通讯录", -10,
						R.drawable.home_sms);
				adapter.replace(10, hmb);
			}			
			if (UserSession.servBeanMaps.get("KHTXL") == null
					|| UserSession.servBeanMaps.get("KHTXL").getFlag() != 1) {
				HomeMetroBean hmb = new HomeMetroBean(12, "客户通讯录", -10,
						R.drawable.home_sms);
				adapter.replace(11, hmb);
			}
			if (UserSession.servBeanMaps.get("DXZDYD") == null
					|| UserSession.servBeanMaps.get("DXZDYD").getFlag() != 1) {
				HomeMetroBean hmb = new HomeMetroBean(13, "自动应答", -10,
						R.drawable.home_sms);
				adapter.replace(12, hmb);
			}
		}

	}

	/**
	 * Stays true for 3 seconds after a first back press; a second press in that window exits.
	 */
	private boolean isQuit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press counts, because key repeats are ignored. quit() has
		// already set isQuit by the time it is returned, so the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			quit();
			return isQuit;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void quit() {
		if (isQuit) {
			// Second press within the window: the whole app exits.
			SystemTool.exit();
		} else {
			showShort("再按一次返回键退出");
			isQuit = true;
			// A timer thread resets the flag after 3000 ms, so a slower second press only shows
			// the message again.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isQuit = false;
				}
			}, 3000);
		}
	}
}
