/*
 * Activity screen where the user manages a default signature kept on a server: it shows the stored
 * text, edits it, switches the signature service on or off and unsubscribes. On create it reads
 * the service state, sets the slide switch from it, then loads the default signature into the edit
 * box. Each action goes through ConnectionTool with a ConnCallBack, so the results arrive in
 * success or error and are shown as toasts or dialogs. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, reloads the signature whenever the SET_DEFAULT_SIG
 * action is broadcast. The tab helpers share offset, bmpW and currIndex to slide a cursor image
 * under three tabs.
 */
package com.emp.merge.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.emp.BaseActivity;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.tab.MainActivity;
import com.emp.merge.signature.sms.BindingWeiboNew;
import com.lansaza.communication.dxmp.entity.FindWbInfoBean;
import com.lansaza.communication.dxqm.model.BqServSetBean;
import com.lansaza.communication.dxqm.model.DownloadInBean;
import com.lansaza.communication.dxqm.model.SetqmBean;
import com.lansaza.communication.login.model.DescBean;
import com.lansaza.communication.login.model.DescsBean;
import com.lansaza.communication.login.model.SystemOffBean;
import com.lansaza.communication.login.model.SystemOffWayBean;
import com.lansaza.communication.login.model.UserInfoBean;

import emp.view.Login.R;
import emp.view.signature.SigTextActivity;
import emp.view.signature.other.AnimationTabHost;
import emp.view.ui.MySlipSwitch;

import java.util.HashMap;
import java.util.Map;

public class SignatureNewHome extends BaseActivity {
	/**
	 * Button01 asks to save the edit box as the default signature, btn_td starts unsubscribing,
	 * and button1 to button3 open text, microblog and business-card signature options.
	 */
	private Button btn_return, my_sig_btn, a_sig_setting_btn, Button01,
			btn_td, button1, button2, button3;
	private MySlipSwitch smart_intercept_ss;
	private AnimationTabHost mTabHost;
	private TextView default_sig, del_sig;
	private TabWidget mTabWidget;
	private EditText editText1;
	/**
	 * Cursor image that slides under the tab row; its start position is set in InitImageView and
	 * it is moved in onPageSelected.
	 */
	private ImageView cursor;//动画图片  
	private int offset = 0;//动画图片偏移量  
	/**
	 * Index of the selected tab. onPageSelected reads it as the animation start before overwriting
	 * it, and the tab listener uses it to reset the old tab's label.
	 */
	private int currIndex = 0;//当前页卡编号  
	private int bmpW;//动画图片宽度  
	public int SYS_SCREEN_NOW_WIDTH;
	public int SYS_SCREEN_NOW_HEIGHT;
	/**
	 * One label per tab child, filled by initBottomMenu and indexed by the numeric tab id.
	 */
	private TextView[] views;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_signature_home1);
		SystemTool.getSystemInfo(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SYS_SCREEN_NOW_WIDTH = dm.widthPixels;
		SYS_SCREEN_NOW_HEIGHT = dm.heightPixels;
		// The receiver is registered before the first load, so a later SET_DEFAULT_SIG broadcast
		// can refresh the default signature.
		startReceiver1();
		btn_return = (Button) findViewById(R.id.btn_return);
		Button01 = (Button) findViewById(R.id.Button01);
		smart_intercept_ss = (MySlipSwitch) findViewById(R.id.smart_intercept_ss);
		smart_intercept_ss.setImageResource(R.drawable.open, R.drawable.off,
				R.drawable.choose);
		// Starts in the off position until initSignature's reply sets the real state.
		smart_intercept_ss.setSwitchState(false);
		initSignature();

		btn_td = (Button) findViewById(R.id.btn_td);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		editText1 = (EditText) findViewById(R.id.editText1);
		init();
	}

	/**
	 * Asks service.findywZtService for the service state with the user number and session id. A
	 * reply of "0" shows the switch as on and any other reply shows it off, which matches init,
	 * where switching on sends 0. The default signature is only loaded after that reply, so the
	 * two requests run one after the other.
	 */
	private void initSignature() {
		try {
			DownloadInBean dib = new DownloadInBean();
			dib.setUserNum(UserSession.USER_NAME);
			dib.setYzSign(UserSession.SESSION_ID);
			ConnectionTool.connRetStr(this, "service.findywZtService",
					"正在处理，请稍等...", dib, new ConnCallBack() {

						@Override
						public void success(Object obj) {
							if ("0".equals(obj.toString())) {
								smart_intercept_ss.updateSwitchState(true);
							} else {
								smart_intercept_ss.updateSwitchState(false);
							}
							try {
								findDefaultSig();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void error() {
							Toast.makeText(SignatureNewHome.this,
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
	 * Wires the views to their actions. The switch sends 0 when turned on and 1 when turned off,
	 * and each click opens a confirmation or choice dialog rather than sending a request directly.
	 */
	private void init() {
		smart_intercept_ss
				.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

					@Override
					public void onSwitched(boolean isSwitchOn) {
						if (isSwitchOn) {
							editSigState(0);
						} else {
							editSigState(1);
						}
					}
				});
		btn_td.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unsubscribe();

			}
		});
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SignatureNewHome.this.finish();
			}
		});
		Button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tishi();
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.intentSysDefault(SignatureNewHome.this,
						SigTextActivity.class, null);

			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tishiweibo();

			}
		});
		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tishimingpian();

			}
		});
	}

	/**
	 * Dialog with two buttons and no title. "Set" fetches the business-card link into the edit
	 * box, and "Modify" opens SigNewBussinessCardSetting.
	 */
	private void tishimingpian() {
		try {
			new AlertDialog.Builder(SignatureNewHome.this)
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										findBussinessCardUrl();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							})
					.setNegativeButton("修改",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									IntentUtil.intentSysDefault(
											SignatureNewHome.this,
											SigNewBussinessCardSetting.class,
											null);

								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks findMpUrl for the user's business-card link. A non-null, non-empty reply replaces the
	 * edit box text and makes the box unfocusable, so the link can't be edited by hand until
	 * findDefaultSig makes it focusable again. On error a dialog says the service is not available
	 * in this province, and an empty reply does nothing.
	 */
	private void findBussinessCardUrl() throws Exception {
		ConnectionTool.connParamStr(this, "findMpUrl", "信息读取中...",
				UserSession.USER_NAME, new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						if (obj != null && !"".equals(obj.toString())) {
							editText1.setText(obj.toString());
							editText1.setFocusable(false);
						}
					}

					@Override
					public void error() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SignatureNewHome.this);
						builder.setMessage("本省份暂未开通此业务");
						builder.setPositiveButton("返回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.show();

					}

					@Override
					public void isNull(Context context) {

					}
				});

	}

	/**
	 * Same pattern as tishimingpian: "Set" loads the microblog short link, and "Bind" opens
	 * BindingWeiboNew.
	 */
	private void tishiweibo() {
		try {
			new AlertDialog.Builder(SignatureNewHome.this)
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										findWeiBoInfo();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							})
					.setNegativeButton("绑定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									IntentUtil.intentSysDefault(
											SignatureNewHome.this,
											BindingWeiboNew.class, null);

								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a reply bean with state 0 is used: its short URL fills the edit box and locks it
	 * against focus. A null bean or any other state leaves the box unchanged.
	 */
	private void findWeiBoInfo() throws Exception {
		ConnectionTool.connRetObj(this, "findWbInfo", "信息读取中...",
				UserSession.USER_NAME, FindWbInfoBean.class, new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						FindWbInfoBean fwbi = (FindWbInfoBean) obj;
						if (fwbi != null && fwbi.getState() == 0) {
							String responseString = fwbi.getShortUrl();
							editText1.setText(responseString);
							editText1.setFocusable(false);
						}
					}

					@Override
					public void error() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SignatureNewHome.this);
						builder.setMessage("本省份暂未开通此业务");
						builder.setPositiveButton("返回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.show();
					}

					@Override
					public void isNull(Context context) {

					}
				});
	}

	/**
	 * Asks for confirmation before edit() sends the edit box as the new default signature. Cancel
	 * closes the dialog without any request.
	 */
	private void tishi() {
		try {
			String title = "您确定更新您的默认签名吗？";
			new AlertDialog.Builder(SignatureNewHome.this)
					.setIcon(R.drawable.question)
					.setTitle(title)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									edit();

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the same length rules as edit, then sends the text as the personality label through
	 * service.setUserInfo. A desc of 0 means success. Example: 71 characters are rejected before
	 * any request.
	 */
	private void Save() {

		try {
			if (editText1.getText().length() < 1) {
				Toast.makeText(SignatureNewHome.this, "请填写签名内容！",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (editText1.getText().length() > 70) {
				Toast.makeText(SignatureNewHome.this, "签名内容不能超出70字！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			UserInfoBean ub = new UserInfoBean();
			ub.setUserNum(UserSession.USER_NAME);
			ub.setPersonalityLabel(editText1.getText().toString());
			ConnectionTool.connRetObj(this, "service.setUserInfo", "完善用户信息...",
					ub, UserInfoBean.class, new ConnCallBack() {

						@Override
						public void success(Object obj) throws Exception {
							DescsBean db = (DescsBean) obj;
							int code = db.getDesc();
							if (code == 0) {
								Toast.makeText(SignatureNewHome.this, "设置成功！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SignatureNewHome.this,
										"保存用户信息失败！，请重试", Toast.LENGTH_SHORT)
										.show();

							}
						}

						@Override
						public void error() {
							Toast.makeText(SignatureNewHome.this,
									"保存用户信息失败！，请重试", Toast.LENGTH_SHORT)
									.show();

						}
					});
		} catch (Exception e1) {
			Toast.makeText(SignatureNewHome.this, R.string.conn_date_err,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the on/off request from the session user number and id; code is 0 to turn the service
	 * on and 1 to turn it off, as chosen in init. A failure to build or send the request shows the
	 * data-error toast.
	 */
	private void editSigState(int code) {
		try {
			BqServSetBean bqServSetBean = new BqServSetBean();
			bqServSetBean.setC_usernum(UserSession.USER_NAME);
			bqServSetBean.setC_capt(UserSession.SESSION_ID);
			bqServSetBean.setN_opdesc(code);
			qmServSet(bqServSetBean);

		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 
	 * @param bqServSetBean
	 *            服务开启、关闭设置参数
	 * @throws Exception
	 */
	public void qmServSet(BqServSetBean bqServSetBean) throws Exception {
		// Reply desc 0 means the setting was stored; any other value shows the server's own
		// description text.
		ConnectionTool.connRetObj(SignatureNewHome.this, "service.qmyw",
				"正在处理，请稍等...", bqServSetBean,
				com.lansaza.communication.dxqm.model.DescsBean.class,
				new ConnCallBack() {
					@Override
					public void success(Object obj) {
						com.lansaza.communication.dxqm.model.DescsBean descsBean = (com.lansaza.communication.dxqm.model.DescsBean) obj;
						if (descsBean.getDesc() == 0) {
							Toast.makeText(SignatureNewHome.this, "设置成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SignatureNewHome.this,
									descsBean.getDescstr(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void error() {
						Toast.makeText(SignatureNewHome.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/**
	 * Loads the stored default signature. A null reply or the literal text "null" is replaced by a
	 * "no default signature yet" message. The text goes through Html.fromHtml, so markup in the
	 * stored signature is rendered, not shown as tags. Focus is turned back on to undo the lock
	 * set by the link loaders. An empty reply only sets that message as the hint.
	 */
	private void findDefaultSig() throws Exception {
		ConnectionTool.connParamStr(this, "service.findDefaultQmService",
				"信息读取中...", UserSession.USER_NAME, new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						String defSig;
						if (obj != null && !"null".equals(obj.toString())) {
							defSig = obj.toString();
						} else {
							defSig = "您还没有默认签名！";
						}
						editText1.setText(Html.fromHtml("" + defSig));
						editText1.setFocusable(true);

					}

					@Override
					public void error() {
						Toast.makeText(SignatureNewHome.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void isNull(Context context) {
						editText1.setHint(Html.fromHtml("您还没有默认签名！"));
					}
				});
	}

	/**
	 * Without a user number no delete request is sent, and the user is told to log in again. Reply
	 * desc 0 means deleted, and the default_sig view then shows the "no default signature"
	 * message.
	 */
	private void delQmDefualt() {
		if (UserSession.USER_NAME == null || "".equals(UserSession.USER_NAME)) {
			Toast.makeText(this, "您的本次会话已失效，请重新登录！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ConnectionTool.connRetObj(this, "delQmDefualt", "正在删除，请稍等...",
				UserSession.USER_NAME, DescBean.class, new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						com.lansaza.communication.dxqm.model.DescsBean descsBean = (com.lansaza.communication.dxqm.model.DescsBean) obj;
						if (descsBean.getDesc() == 0) {
							Toast.makeText(SignatureNewHome.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							default_sig
									.setText(Html.fromHtml("您还没有默认签名！"));

						} else {
							Toast.makeText(SignatureNewHome.this,
									descsBean.getDescstr(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void error() {
						Toast.makeText(SignatureNewHome.this,
								R.string.conn_date_err, Toast.LENGTH_SHORT)
								.show();

					}
				});

	}

	/**
	 * Maps a tab index to its label: 0 text, 1 microblog, 2 business card. The label is the same
	 * whether or not the tab is selected, and any other index gives an empty string.
	 */
	private String getImageId(int index, boolean isSelect) {
		String result = "";
		switch (index) {
		case 0:
			if (isSelect) {
				result = "文本签名";
			} else {
				result = "文本签名";
			}
			break;
		case 1:
			if (isSelect) {
				result = "微博签名";
			} else {
				result = "微博签名";
			}
			break;
		case 2:
			if (isSelect) {
				result = "名片签名";
			} else {
				result = "名片签名";
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Requires mTabWidget and mTabHost to be set and their tabs added first. Each tab child must
	 * be a LinearLayout holding main_activity_tab_text.
	 */
	private void initBottomMenu() {
		int viewCount = mTabWidget.getChildCount();
		views = new TextView[viewCount];
		for (int i = 0; i < views.length; i++) {
			LinearLayout view = (LinearLayout) mTabWidget.getChildAt(i);
			views[i] = (TextView) view.findViewById(R.id.main_activity_tab_text);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab tags are the decimal strings made in setIndicator, so parsing one gives back
				// the tab's index into views. A non-numeric tag would throw NumberFormatException
				// here.
				int tabID = Integer.valueOf(tabId);
				// The old tab is relabelled from currIndex before onPageSelected moves currIndex
				// to the new tab.
				views[currIndex].setText(getImageId(currIndex, false));
				views[tabID].setText(getImageId(tabID, true));
				onPageSelected(tabID);
			}
		});
	}

	/**
	 * Adds one tab whose indicator is an inflated label view. The tag is tabId as text, which the
	 * change listener parses back into an index.
	 */
	private void setIndicator(String title, int tabId, Intent intent,
			int image_id) {
		View view = LayoutInflater.from(mTabHost.getContext()).inflate(
				R.layout.a_signature_tab_widget_view, null);
		TextView titleTextView = (TextView) view
				.findViewById(R.id.main_activity_tab_text);
		titleTextView.setText(title);
		String tag = String.valueOf(tabId);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(view)
				.setContent(intent);
		mTabHost.addTab(tabSpec);
	}

	/** 
	* 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_sig_homt_tab_card).getWidth();//获取图片宽度  
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;//获取分辨率宽度  
		// Centres the cursor within one third of the screen. Example: with a screen 720 px wide
		// and an image 100 px wide, (240 - 100) / 2 = 70 px.
		offset = (screenW / 3 - bmpW) / 2;//计算偏移量  
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);//设置动画初始位置  
	}

	/** 
	 * 页卡切换 
	 */
	public void onPageSelected(int position) {
		// Distance between the starts of neighbouring tabs: one margin on each side plus the
		// image. With the numbers above, 70 * 2 + 100 = 240 px, so going from tab 0 to tab 2
		// slides from 0 to 480 px.
		int one = offset * 2 + bmpW;//页卡1 -> 页卡2 偏移量  
		Animation animation = new TranslateAnimation(one * currIndex, one
				* position, 0, 0);
		// Updated only after the animation has used the old value as its start x.
		currIndex = position;
		animation.setFillAfter(true);//True:图片停在动画结束位置  
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.stopReceiver1();
	}

	/**
	 * Action string the receiver filters on; whatever broadcasts it triggers a reload of the
	 * default signature.
	 */
	private String ACTION1 = "SET_DEFAULT_SIG";// 默认签名设置状态广播
	private BaseReceiver1 receiver1 = null;

	/**
	 * The null check keeps a repeated call from registering a second receiver.
	 */
	private void startReceiver1() {
		if (receiver1 == null) {
			IntentFilter filter = new IntentFilter(ACTION1);
			receiver1 = new BaseReceiver1();
			this.registerReceiver(receiver1, filter);

		}
	}

	/**
	 * Undoes the registration made in onCreate, so the receiver does not outlive the activity.
	 */
	private void stopReceiver1() {
		if (receiver1 != null) {
			this.unregisterReceiver(receiver1);
		}
	}

	/**
	 * Inner class, so it can call the activity's findDefaultSig and its errors are only printed.
	 */
	public class BaseReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION1)) {
				try {
					findDefaultSig();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 退订服务
	 */
	private void unsubscribe() {
		try {
			String message = "您是否不在使用此功能?";
			new AlertDialog.Builder(this).setIcon(R.drawable.question)
					.setTitle(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							SystemOffBean sb = new SystemOffBean();
							sb.setCode("DXQM");
							sb.setMobile(UserSession.USER_NAME);
							ConnectionTool.connRetObj(SignatureNewHome.this,
									"service.getRegisterWay", "正在处理，请稍等...",
									sb, SystemOffBean.class,
									new ConnCallBack() {

										@Override
										public void success(Object obj)
												throws Exception {
											int type = (Integer) obj;
											if (type == 0) {// 开户方式为短信退定

												syssms();
											} else if (type == 4) {// 为手机客户端开户的通过web平台退订

												sysoff();
											}

										}

										@Override
										public void error() {
											Toast.makeText(
													SignatureNewHome.this,
													"退订失败！，请重试",
													Toast.LENGTH_SHORT).show();

										}
									});

						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the systemOff request for the service code DXQM. On desc 0 it marks the cached DXQM
	 * entry in UserSession.servBeanMaps with flag 0, returns to MainActivity with a "jump" extra
	 * and confirms the closing. A null reply or a non-zero desc shows the failure toast.
	 */
	private void sysoff() {
		SystemOffBean sb = new SystemOffBean();
		sb.setCode("DXQM");
		sb.setMobile(UserSession.USER_NAME);
		ConnectionTool.connRetObj(this, "service.systemOff", "正在处理，请稍等...",
				sb, SystemOffBean.class, new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						DescsBean db = (DescsBean) obj;
						if (db != null) {
							if (db.getDesc() == 0) {
								UserSession.servBeanMaps.get("DXQM").setFlag(0);
								Map<String, String> map = new HashMap<String, String>();
								map.put("jump", "jump");
								IntentUtil.intentSysDefault(
										SignatureNewHome.this,
										MainActivity.class, map);
								Toast.makeText(SignatureNewHome.this,
										"您的短信签名服务已经关闭",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SignatureNewHome.this,
										"退订失败！，请重试", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(SignatureNewHome.this, "退订失败！，请重试",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void error() {
						Toast.makeText(SignatureNewHome.this, "退订失败！，请重试",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Fetches the SMS unsubscribe route and tells the user which number to text and which keyword
	 * to send. The whole instruction is shown in one short toast.
	 */
	private void syssms() {
		SystemOffBean sb = new SystemOffBean();
		sb.setCode("DXQM");
		sb.setMobile(UserSession.USER_NAME);
		ConnectionTool.connRetObj(this, "service.getSystemOffWay",
				"正在处理，请稍等...", sb, SystemOffBean.class, new ConnCallBack() {

					@Override
					public void success(Object obj) throws Exception {
						SystemOffWayBean db = (SystemOffWayBean) obj;
						if (db != null) {
							String message = "本次业务需要采用短信方式进行退订。 退订方式：请往 '"
									+ db.getSpNum()
									+ "' 发送"
									+ db.getZxKey()
									+ " 进行注销业务通过短信进行退订后，您将收到退订成功的提示短信，如未收到，请重试，如收到该信息，重新登录客户端查看业务退订状态";
							Toast.makeText(SignatureNewHome.this, message,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SignatureNewHome.this, "退订失败！，请重试",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void error() {
						Toast.makeText(SignatureNewHome.this, "退订失败！，请重试",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 添加签名
	 */
	private void edit() {
		try {
			if (editText1.getText().length() < 1) {
				Toast.makeText(SignatureNewHome.this, "请填写签名内容！",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (editText1.getText().length() > 70) {
				Toast.makeText(SignatureNewHome.this, "签名内容不能超出70字！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			SetqmBean setqm = new SetqmBean();
			setqm.setC_usernum(UserSession.USER_NAME);
			setqm.setC_capt(UserSession.SESSION_ID);
			// Id 0 with an empty title, and the edit box text as the content.
			setqm.setC_id(0);
			setqm.setC_title("");
			setqm.setC_content(editText1.getText().toString());
			setqm(this, setqm);

		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.conn_date_err, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			Toast.makeText(this, R.string.conn_sys_err, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 
	 * @param activity
	 *            上下文对象
	 * @param setqm
	 *            签名对象
	 */
	public void setqm(final Activity activity, SetqmBean setqm)
			throws Exception {
		ConnectionTool.connRetObj(activity, "service.editQm", "正在处理，请稍等...",
				setqm, com.lansaza.communication.dxqm.model.DescsBean.class,
				new ConnCallBack() {
					@Override
					public void success(Object obj) {
						com.lansaza.communication.dxqm.model.DescsBean descsBean = (com.lansaza.communication.dxqm.model.DescsBean) obj;
						if (descsBean.getDesc() == 0) {
							Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(activity, descsBean.getDescstr(),
									Toast.LENGTH_SHORT).show();
						}
						try {
							findDefaultSig();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void error() {
						Toast.makeText(activity, R.string.conn_date_err,
								Toast.LENGTH_SHORT).show();
					}

				});
	}
}
