/*
 * Shows the phone's SMS conversation list as a home tab and drives the account and upsell flows
 * around it. The list comes from the application-wide cache or, when that is empty, from a
 * background scan whose result is stored back into the cache; the list is later refreshed by a
 * rescan or by a broadcast carrying a new list. A long press offers delete, blacklist,
 * move-to-private and, for snippets with marker characters, a decrypt view. Moving to private
 * writes the conversation into the private message stores and then asynchronously copies its rows
 * before deleting the system thread. Startup may also auto-login from saved preferences, check
 * whether the account is locked, and fetch a key:::value version file to offer a self-update
 * download.
 */
package com.emp.merge.activity.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.minelin.jd.view.util.ChaoXinBao;
import com.emp.merge.Contacts.Utils;
import com.emp.merge.activity.message.Adapter.MessageHomeAdapter;
import com.emp.merge.activity.message.MessageBoxListActivityNew;
import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.message.MsgUtil;
import com.emp.merge.activity.message.PrivateMsgItemDetailsActivity;
import com.emp.merge.activity.message.model.CacheSharePrefUser;
import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.activity.subtitle.ChooseSubTitleActivity;
import com.emp.merge.activity.subtitle.adapter.SubTitleAdapter;
import com.emp.merge.application.MyApplication;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.firewall.FireWallNewHome;
import com.emp.merge.firewall.FirewallDataService;
import com.emp.merge.http.HttpAsyncTask;
import com.emp.merge.login.Login;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.merge.model.PrivateMsgModel;
import com.emp.merge.model.PrivateMsgThreadModel;
import com.emp.merge.service.CService;
import com.emp.merge.storage.StorageNewHome;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.view.CustomListView;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.DownloadInBean;
import com.lansaza.communication.login.model.DescBean;
import com.lansaza.communication.login.model.LoginBean;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.login.model.UserInfoBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

import emp.apns.ServiceManager;
import emp.view.Login.OpenOperation;
import emp.view.Login.R;
import emp.view.bean.SMSBean;
import emp.view.businessContacts.database.EnterpriseContactsData;
import emp.view.firewall.FireWallHome;
import emp.view.receipt.ReceiptHome;
import emp.view.service.DataEngineService;
import emp.view.sms.manager.PointerNetworkManager;
import emp.view.ui.LoginDialog;
import emp.view.util.RexseeSMS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("unused")
public class Tab0Activity extends BaseActivity
{
	public static final String tag = Tab0Activity.class.getSimpleName();
	/**
	 * Static, so the remote version file is fetched at most once per process even when this
	 * activity is recreated; onCreate sets it right after starting the fetch.
	 */
	public static boolean isCheckedAutoUpdate = false;
	private ListView listView;
	private ImageButton btn_right;
	private MessageHomeAdapter adapter;
	private ProgressDialog processDialog;
	private Handler handler;
	/**
	 * Download worker for the self-update; it is created in down() and also serves as the click
	 * listener for both progress dialog buttons, so the dialog and the thread share its
	 * isStopThread flag.
	 */
	private ProcessThread myThread;
	private RexseeSMS rsms;
	private View goBackView = null;
	private HttpAsyncTask httpAsyncTask = null;
	// 长按弹出框选项
	private String[] newtan = new String[] { "删除对话", "加入黑名单", "转移至私密短信", "尝试解密" };
	/**
	 * The index of each label is the `which` value handled in showListDialog: 0 delete, 1
	 * blacklist, 2 move to private, 3 decrypt view. newtan1 lacks index 3, so that case can only
	 * be reached through the four-item array.
	 */
	private String[] newtan1 = new String[] { "删除对话", "加入黑名单", "转移至私密短信" };
	private View loadingView = null;
	private Handler handler2;
	private View signTopAlertLayout;
	private View signTopAlertClose = null;
	private TextView signTopAlertTView = null;
	/**
	 * Carries the long-pressed conversation's address from showListDialog case 1 to the
	 * confirmation callback in checkSmsFirewallBusinessAcitivte, which reads it only after the
	 * user confirms.
	 */
	private String addFirewallAddres = null;
	private int mtag = 0;
	SmsContentChangedReceiver sContentChangedReceiver = null;
	// 子标题
	private CustomListView subTitleLinearLayout = null;
	private SubTitleAdapter subTitleAdapter = null;
	private List<SubTitle> listSubTitles = null;
	private SubTitle subTitle = null;
	private View addSubTileView = null;

	/**
	 * Holds the "is_auto_login" intent extra; only the exact value "0" suppresses autoLogin when
	 * no user is logged in.
	 */
	private String isAutoLogin = null;
	/**
	 * Kept so the most recent move-to-private query handler stays referenced; each call to
	 * queryByThread_id replaces it.
	 */
	private MySmsAsyncQueryHandler aSmsAsyncQueryHandler = null;

	/**
	 * Order matters here: the layout must be set before any findViewById, the change receiver is
	 * registered before init() fills the adapter, and the banner views must be found before
	 * checkSmsSafeguardBranch can show the reminder.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_a);
		Log.i(tag, "onCreate");

		// A logged-in user is only checked for a locked number; otherwise auto-login runs unless
		// the launching intent asked to skip it.
		if (LoginDialog.IsLogin())
		{
			IsReportLoss();
		}
		else
		{
			isAutoLogin = getIntent().getStringExtra("is_auto_login");
			// Empty or any value other than "0" triggers auto-login, e.g. a missing extra gives
			// null, which TextUtils.isEmpty treats as empty, so autoLogin() runs.
			if (TextUtils.isEmpty(isAutoLogin) || !isAutoLogin.equals("0"))
			{
				// 自动登陆
				autoLogin();
			}
		}
		// Marks the default sub-title as selected; initSubTitle marks the same title as selected
		// in the adapter.
		Constant.CURRENT_SELECTED_SUB_TITLE_NAME = "消息";

		// 用于刷新列表
		sContentChangedReceiver = new SmsContentChangedReceiver();
		IntentFilter intentFilter = new IntentFilter(SmsContentChangedReceiver.ACTION_SMS_CONTENT_HAS_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver replaces the adapter's list
		// whenever a non-empty cached list is broadcast.
		registerReceiver(sContentChangedReceiver, intentFilter);

		mtag = 1;

		loadingView = findViewById(R.id.loading_view);
		signTopAlertLayout = findViewById(R.id.sign_top_alert_layout);
		signTopAlertTView = (TextView) findViewById(R.id.sign_top_alert);
		signTopAlertClose = findViewById(R.id.sign_top_alert_close);
		signTopAlertLayout.setVisibility(View.GONE);
		signTopAlertClose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				signTopAlertLayout.setVisibility(View.GONE);
				// Closing the banner postpones the next reminder by one day: 1000 * 60 * 60 * 24 =
				// 86,400,000 ms added to now, stored as a string.
				MSharePrefsUtils.storePrefs("prefs_next_sms_safeguard_guide_time", System.currentTimeMillis() + 1000
						* 60 * 60 * 24 + "", getApplicationContext());
			}
		});
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				IntentUtil.intentSysDefault(Tab0Activity.this, MessageCreateActivity.class, null);
			}
		});

		goBackView = findViewById(R.id.btn_left);
		goBackView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		// Registers for the "SendSMS" action; startReceiver1 keeps this to a single registration
		// and onDestroy undoes it.
		startReceiver1();
		// 后台.检测短信防护业务办理状态
		try
		{
			// The preference holds an epoch time in milliseconds as a string; a non-numeric value
			// makes Long.parseLong throw, which the catch below swallows so onCreate continues.
			String nextAlertTime = MSharePrefsUtils.getStringPrefs("prefs_next_sms_safeguard_guide_time",
					getApplicationContext());
			if (!TextUtils.isEmpty(nextAlertTime))
			{
				// The check runs only once the stored time has passed, e.g. stored 1,000,000 and
				// now 1,000,001 gives a positive difference, and only for a logged-in user.
				if (System.currentTimeMillis() - Long.parseLong(nextAlertTime) > 0 && LoginDialog.IsLogin())
				{
					checkSmsSafeguardBranch();
					// After a check the next reminder is pushed 1000 * 60 * 30 = 1,800,000 ms,
					// i.e. 30 minutes, ahead; the first-ever check below uses the same interval.
					MSharePrefsUtils.storePrefs("prefs_next_sms_safeguard_guide_time", System.currentTimeMillis() + 1000
							* 60 * 30 + "", getApplicationContext());
				}
			}
			else
			{
				if (LoginDialog.IsLogin())
				{
					checkSmsSafeguardBranch();
					MSharePrefsUtils.storePrefs("prefs_next_sms_safeguard_guide_time", System.currentTimeMillis() + 1000
							* 60 * 30 + "", getApplicationContext());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Must run after the loading view is found, since init() shows and hides it.
		init();
		subTitleLinearLayout = (CustomListView) findViewById(R.id.top_sub_title_llayout);
		addSubTileView = findViewById(R.id.add_sub_title_btn);
		addSubTileView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 调到编辑界面
				IntentUtil.intentSysDefault(Tab0Activity.this, ChooseSubTitleActivity.class, null);
			}
		});

		// Needs subTitleLinearLayout, so it follows the findViewById above.
		initSubTitle();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		// 关闭软键盘
		imm.hideSoftInputFromWindow(addSubTileView.getWindowToken(), 0);

		try
		{
			// Both the global switch and the static once-per-process flag must allow it; any
			// exception from starting the fetch is ignored so startup is not interrupted.
			if (AutoUpdate.IS_AUTO_UPDATE)
			{
				if (!isCheckedAutoUpdate)
				{
					getHttpContent(AutoUpdate.versionFileUrl);
					isCheckedAutoUpdate = true;
				}
			}
		}
		catch (Exception e)
		{

		}
		// 获取当前登录用户的信息
		getUserInfoBean(this);
	}
	
	/**
	 * Asks the server whether the current user's number is locked and, when the answer is 1, logs
	 * the user out locally: session fields and service maps are cleared and both enterprise
	 * contact tables are emptied.
	 */
	private void IsReportLoss() {

		ConnectionTool.connRetObj(this, "service.getIsLocked", "处理中...",UserSession.USER_NAME, String.class, false,new ConnCallBack() {

					@Override
					public void success(Object obj) {
						// The callback object is cast to Integer even though String.class is
						// passed as the type; a different type would throw ClassCastException
						// inside the callback.
						Integer descBean = (Integer) obj;
						if (descBean.intValue() == 1) {
							// 挂失如果=1不能使用超信宝
							UserSession.PASSWORD = null;
							UserSession.USER_NAME = null;
							UserSession.SESSION_ID = null;
							UserSession.servBeanMaps = null;
							UserSession.helpBeanMaps = null;
							// Both enterprise contact deletions run with an empty string argument,
							// after the session fields are cleared.
							EnterpriseContactsData.deleteAll1(Tab0Activity.this, "");
							EnterpriseContactsData.deleteAll2(Tab0Activity.this, "");
							
							Toast.makeText(Tab0Activity.this, "此号码已挂失，您暂时不能正常使用超信宝", Toast.LENGTH_SHORT).show();
							
						}

					}
					@Override
					public void error() {
					}
					@Override
					public void isNull(Context context) {
					}
				});

	}

	/**
	 * Builds the sub-title bar from the "prefs_sub_title_selected" preference, a JSON array of
	 * title strings, seeding it with Constant.SUB_TITLE_DEFAULT on first use.
	 */
	private void initSubTitle()
	{
		try
		{
			listSubTitles = new ArrayList<SubTitle>();
			listSubTitles.clear();
			// Writing the defaults first guarantees the read below finds a JSON list; parse
			// failures are caught and leave the bar without an adapter.
			if (TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected", this)))
			{
				MSharePrefsUtils.storePrefs("prefs_sub_title_selected", new Gson()
						.toJson(Constant.SUB_TITLE_DEFAULT), this);
			}

			String selectJsonString = MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected",
					getApplicationContext());
			Type listType = new TypeToken<List<String>>()
			{
			}.getType();
			List<String> listJsonStrings = new Gson().fromJson(selectJsonString, listType);
			// Only the title equal to "消息" is created selected, e.g. a stored ["A","消息"] gives A
			// unselected and 消息 selected, in stored order.
			for (int i = 0; i < listJsonStrings.size(); i++)
			{
				if ("消息".equals(listJsonStrings.get(i)))
				{
					subTitle = new SubTitle(listJsonStrings.get(i), true);
				}
				else
				{
					subTitle = new SubTitle(listJsonStrings.get(i), false);
				}
				listSubTitles.add(subTitle);
			}

			subTitleAdapter = new SubTitleAdapter(this, listSubTitles);
			subTitleLinearLayout.setAdapter(subTitleAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Posts through runOnUiThread so both this and hideLoadingView can be called from the scan
	 * thread in init(); on the main thread the change applies immediately.
	 */
	private void showLoadingView()
	{
		if (loadingView != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					loadingView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void hideLoadingView()
	{
		if (loadingView != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					loadingView.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	protected void onResume()
	{
		Log.i(tag, "onResume");
		// The static tab index is set on every resume so other code reading UserSession sees this
		// tab as current.
		UserSession.CURRENT_SLEECTED_TAB = 0;
		super.onResume();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		// 关闭软键盘
		imm.hideSoftInputFromWindow(addSubTileView.getWindowToken(), 0);

	}

	@Override
	protected void onStart()
	{
		Log.i(tag, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		Log.i(tag, "onStop");
		super.onStop();
	}

	/**
	 * Fills the conversation list either straight from MyApplication's cached SMS list or, when
	 * that is null or empty, from a background RexseeSMS scan that also fills the cache, then
	 * attaches the click and long-click handlers.
	 */
	public void init()
	{
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageHomeAdapter(this);
		showLoadingView();
		try
		{
			// Cache path: runs on the calling (main) thread, so the runOnUiThread block below
			// executes at once and the loading view is hidden before the list is attached.
			if (MyApplication.getInstance().getListSmsBeans() != null
					&& MyApplication.getInstance().getListSmsBeans().size() > 0)
			{// 信息的集合
				adapter.assignment(MyApplication.getInstance().getListSmsBeans());
				MainActivity.setDanagerUnreadSmsCount();
				adapter.notifyDataSetChanged();
				Log.e(tag, "get data from cache");
				hideLoadingView();
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								// Clearing these session fields before opening a conversation
								// keeps a draft or attachment icon from an earlier screen from
								// carrying over.
								UserSession.MESSAGE_CONTENT_LAST = "";
								UserSession.ATTACHMENT_TYPE_ICON = "";
								UserSession.contactData = null;
								// 布局下面ListView条目点击事件
								Map<String, String> map = new HashMap<String, String>();
								SMSBean sb = adapter.getItem(position);
								if (sb != null)
								{
									map.put("phoneNumber", sb.getAddress());
									map.put("threadId", sb.getThread_id());
									map.put("snippet", sb.getMsg_snippet());
									// The whole bean is also passed as Gson JSON so the next
									// screen can rebuild it; when sb is null the map stays empty
									// but the screen is still opened.
									map.put("object_json", new Gson().toJson(sb));
								}

								// Only threads whose read flag is the string "0" are marked read
								// on open.
								if (sb != null && "0".equals(sb.getRead()))
								{
									// 未读信息
									MsgUtil.getInstance().updateToHasReadStatus(getApplicationContext(),
											sb.getThread_id());
								}
								IntentUtil.intentSysDefault(Tab0Activity.this, MessageBoxListActivityNew.class, map);
							}
						});
						listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
						{
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
									long id)
							{
								// 布局下面ListView条目长按事件，弹出弹窗
								final SMSBean sb = adapter.getItem(position);
								// The four-item menu, with the decrypt entry, is offered only for
								// a non-empty snippet that is not the text "null" and contains
								// either of the two marker characters; every other snippet gets
								// the three-item menu.
								final String str = sb.getMsg_snippet(); // 取出短信内容
								// 先判断短信里是否有特殊标记字符
								if (str != null && !str.equals("") && !str.equals("null")
										&& (str.contains("\u3027") || str.contains("\u3026")))
								{
									showListDialog(newtan, sb, position);
								}
								else
								{
									showListDialog(newtan1, sb, position);
								}
								return true;
							}

						});
					}
				});
			}
			else
			{
				// Scan path: the SMS provider is read off the main thread, and every adapter or
				// ListView change is posted back with runOnUiThread.
				new Thread(new Runnable()
				{
					public void run()
					{
						rsms = new RexseeSMS(Tab0Activity.this);
						List<SMSBean> lList = rsms.getThreadsAndName(0);// 扫描短信会话
						if (lList != null && lList.size() > 0)
						{
							final List<SMSBean> list_mmt = lList;
							for (SMSBean mmt : list_mmt)
							{
								// The unread count is queried per thread, only for threads flagged
								// "0", and stored on the bean as a string for the adapter.
								if (mmt.getRead().equals("0"))
								{
									// 未读信息
									int count = rsms.getUnreadCount(Integer.valueOf(mmt.getThread_id()));
									mmt.setUnread_count("" + count);
								}
							}

							((MyApplication) getApplicationContext()).setListSmsBeans(list_mmt);
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									adapter.assignment(list_mmt);
									Log.e(tag, "RexseeSMS.unreadDangerSmsCount = " + RexseeSMS.unreadDangerSmsCount);
									MainActivity.setDanagerUnreadSmsCount();
								}
							});
							hideLoadingView();
						}
						// Reached whether or not the scan found threads, so the loading view is
						// always hidden and the list and handlers are attached even when the list
						// is empty.
						hideLoadingView();
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
								{
									public void onItemClick(AdapterView<?> parent, View view, int position, long id)
									{
										UserSession.MESSAGE_CONTENT_LAST = "";
										UserSession.ATTACHMENT_TYPE_ICON = "";
										UserSession.contactData = null;
										// 布局下面ListView条目点击事件
										Map<String, String> map = new HashMap<String, String>();
										SMSBean sb = adapter.getItem(position);
										if (sb != null)
										{
											map.put("phoneNumber", sb.getAddress());
											map.put("threadId", sb.getThread_id());
											map.put("snippet", sb.getMsg_snippet());
											map.put("object_json", new Gson().toJson(sb));
										}

										if (sb != null && "0".equals(sb.getRead()))
										{
											// 未读信息
											MsgUtil.getInstance().updateToHasReadStatus(getApplicationContext(),
													sb.getThread_id());
										}
										IntentUtil.intentSysDefault(Tab0Activity.this,
												MessageBoxListActivityNew.class, map);
									}
								});
								listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
								{
									@Override
									public boolean onItemLongClick(AdapterView<?> parent, View view,
											final int position, long id)
									{
										// 布局下面ListView条目长按事件，弹出弹窗
										final SMSBean sb = adapter.getItem(position);
										final String str = sb.getMsg_snippet(); // 取出短信内容
										// 先判断短信里是否有特殊标记字符
										if (str != null && !str.equals("") && !str.equals("null")
												&& (str.contains("\u3027") || str.contains("\u3026")))
										{
											showListDialog(newtan, sb, position);
										}
										else
										{
											showListDialog(newtan1, sb, position);
										}
										return true;
									}

								});
							}
						});
					}
				}).start();
			}
		}
		catch (Exception e1)
		{
			// Any failure while preparing the list hides the loading indicator so it does not stay
			// visible.
			e1.printStackTrace();
			hideLoadingView();
		}
	}

	/**
	 * 重新更新listview数据
	 */
	public void reUpdateListData()
	{
		// Rescans threads on a background thread and replaces the adapter contents on the UI
		// thread; an empty scan leaves the current list untouched, and unlike init() the result is
		// not written to the application cache.
		try
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					rsms = new RexseeSMS(Tab0Activity.this);
					List<SMSBean> lList = rsms.getThreads(0);// 扫描短信会话
					if (lList != null && lList.size() > 0)
					{
						// getThreadsNum turns the raw thread list into the list the adapter shows;
						// the UI update only uses this derived list.
						final List<SMSBean> list_mmt = rsms.getThreadsNum(lList);
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								adapter.assignment(list_mmt);
								adapter.notifyDataSetChanged();
								Log.e(tag, "RexseeSMS.unreadDangerSmsCount = " + RexseeSMS.unreadDangerSmsCount);
								MainActivity.setDanagerUnreadSmsCount();
							}
						});
					}
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 普通短信删除时，利用短信的线程ID删除短信
	 * 
	 * @param threadId
	 */
	public void delSmsThread(String threadId)
	{
		try
		{
			ContentResolver cr = getContentResolver();
			final String SMS_URI_ALL = "content://sms/";
			final String SMS_URI_CONVERSATIONS = SMS_URI_ALL + "conversations/";
			Uri mUri = Uri.parse(SMS_URI_CONVERSATIONS + threadId);
			cr.delete(mUri, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 长按弹出框
	 * 
	 * @param arg
	 * @param sb
	 * @param position
	 */

	private void showListDialog(String[] arg, final SMSBean sb, final int position)
	{
		// Builds a list dialog from the given labels; `which` is the tapped label's index, so the
		// switch below relies on the label order in newtan and newtan1.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(arg, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					// The system thread is deleted first and then the row at the pressed position
					// is removed from the adapter and redrawn, so the list reflects the deletion
					// without a rescan.
					case 0:
						String threadId = sb.getThread_id();
						delSmsThread(threadId);
						adapter.remove(position);// 移除列表指定位置为position的Item

						adapter.notifyDataSetChanged();
						break;

					// Stores the address for the later confirmation, then decides between the
					// blacklist dialog and the firewall upsell banner.
					case 1:// 加入黑名单
						try
						{
							if (sb != null)
								addFirewallAddres = sb.getAddress();
							checkSmsFirewallBranch();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;

					// Copies the conversation into the private message stores; the system thread
					// is deleted only after its messages are copied in MySmsAsyncQueryHandler.
					case 2:
						transferToPrivateMsg(sb);

						break;
					// Opens the thread in the private detail screen; a non-numeric thread id makes
					// Integer.parseInt throw, which the catch prints without opening anything.
					case 3:
						try
						{
							Map<String, String> map = new HashMap<String, String>();
							PrivateMsgThreadModel model = new PrivateMsgThreadModel();
							model.setDate(String.valueOf(sb.getDate()));
							model.setNumber(sb.getAddress());
							model.setText(sb.getMsg_snippet());
							model.setThread_id(Integer.parseInt(sb.getThread_id()));
							if (model != null)
							{
								map.put("intent_data", new Gson().toJson(model));
								// "0" is sent as the is_show_bottom_layout extra to the detail
								// screen.
								map.put("is_show_bottom_layout", "0");
								IntentUtil
										.intentSysDefault(Tab0Activity.this, PrivateMsgItemDetailsActivity.class, map);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						break;
					default:
						break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Resolves a display name for a number: strips a leading "+86", returns a cached name from
	 * MessageHomeAdapter.sHashMap, otherwise asks the contacts phone_lookup provider, caches the
	 * result and falls back to the number itself.
	 */
	public String getContactNameFromPhoneNum(String phoneNumber)
	{
		String contactNames = "";

		// The prefix is removed so "+86" numbers and plain numbers share one cache key, e.g.
		// "+8612345" becomes "12345".
		if (phoneNumber != null && phoneNumber.startsWith("+86"))
		{
			phoneNumber = phoneNumber.substring(3);
		}

		// Cache hit returns without touching the contacts provider; the cache is a static map
		// shared with the adapter.
		if (MessageHomeAdapter.sHashMap.containsKey(phoneNumber))
		{
			return MessageHomeAdapter.sHashMap.get(phoneNumber);
		}
		else
		{
			contactNames = phoneNumber;
			try
			{
				Uri uri = Uri.parse("content://com.android.contacts/phone_lookup/" + phoneNumber);
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor.moveToFirst())
				{
					String contactName = cursor.getString(cursor.getColumnIndex("display_name"));
					cursor.getLong(cursor.getColumnIndex("_id"));
					cursor.close();
					if (!TextUtils.isEmpty(contactName))
					{
						contactNames = contactName;
					}
				}
				if (TextUtils.isEmpty(contactNames))
				{
					contactNames = phoneNumber;
				}

				// The number itself is cached when no name is found, so later lookups for the same
				// number skip the provider.
				MessageHomeAdapter.sHashMap.put(phoneNumber, contactNames);

				return contactNames;
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
		}
		return contactNames;
	}

	/**
	 * Moves one conversation to private storage in three steps: upsert the thread summary
	 * synchronously, add the contact on a background thread, then start the async copy that
	 * finally deletes the system thread. Parse errors in read or thread id abort before any
	 * storage happens.
	 */
	private void transferToPrivateMsg(final SMSBean sb)
	{
		try
		{
			PrivateMsgThreadModel model = new PrivateMsgThreadModel();
			model.setDate(String.valueOf(sb.getDate()));
			model.setMesageCount(sb.getMsg_count());
			model.setMid(sb.getRecipient_ids());
			model.setMsgType(0);
			String numberString = sb.getAddress();

			if (!TextUtils.isEmpty(numberString) && numberString.startsWith("+86"))
			{
				numberString = numberString.substring(3);
			}

			model.setNumber(numberString);
			model.setRead(Integer.parseInt(sb.getRead()));
			model.setStatus(0);
			model.setText(sb.getMsg_snippet());
			model.setThread_id(Integer.parseInt(sb.getThread_id()));
			model.setType(String.valueOf(0));
			model.setLoginUser(UserSession.USER_NAME);

			// A thread already stored for this number only gets its latest date and text updated;
			// otherwise a new thread row is inserted with message type 0 and status 0.
			PrivateMsgThreadModel pmThreadModel = MyApplication.getInstance().getPrivateMsgThreadDBService()
					.queryByNumber(numberString, null);
			if (pmThreadModel != null)
			{
				PrivateMsgModel privateMsgModel = new PrivateMsgModel();
				privateMsgModel.setDate(model.getDate());
				privateMsgModel.setThread_id(model.getThread_id());
				privateMsgModel.setText(model.getText());
				MyApplication.getInstance().getPrivateMsgThreadDBService()
						.updateContentStatusByThreadId(privateMsgModel);
			}
			else
			{
				MyApplication.getInstance().getPrivateMsgThreadDBService().insertPrivateMsgThread(model);
			}

			// Runs on a worker thread because getContactNameFromPhoneNum may query the contacts
			// provider.
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						String numberString = sb.getAddress();

						if (!TextUtils.isEmpty(numberString) && numberString.startsWith("+86"))
						{
							numberString = numberString.substring(3);
						}

						PrivateMsgContactModel contactModel = new PrivateMsgContactModel();
						contactModel.setNumber(numberString);
						String nameString = getContactNameFromPhoneNum(numberString);

						contactModel.setName(nameString);
						PrivateMsgContactModel modelRes = MyApplication.getInstance()
								.getPrivateMsgContactDBService().queryByNumber(numberString, new ResponseCallBack()
								{

									@Override
									public void onFinished(Object object)
									{
									}
								});
						// The contact is added, and CService started, only when no private contact
						// exists yet for the number.
						if (modelRes == null)
						{
							MyApplication.getInstance().getPrivateMsgContactDBService().insertModel(contactModel);

							CService.startCService(getApplicationContext());
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();

			// Started after the thread row is saved; the copy and system deletion happen later in
			// onQueryComplete.
			queryByThread_id(Long.parseLong(sb.getThread_id()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Queries all rows of one conversation through AsyncQueryHandler so the cursor is produced off
	 * the main thread and delivered to onQueryComplete.
	 */
	private void queryByThread_id(long thread_id)
	{
		aSmsAsyncQueryHandler = new MySmsAsyncQueryHandler(getContentResolver(), thread_id);
		Uri uri = Uri.parse("content://mms-sms/conversations/" + thread_id);

		// Only these columns are read back: ct_t tells plain SMS from rows with attachments and
		// type tells received from sent.
		String[] projection = new String[]
		{ "_id", "date", "address", "person", "body", "type", "ct_t", "thread_id", "msg_box" };

		// 先按照时间降序排列
		aSmsAsyncQueryHandler.startQuery(0, null, uri, projection, "thread_id = " + thread_id, null, "date desc");
	}

	/**
	 * Unregisters both receivers registered in onCreate; the null check covers a
	 * sContentChangedReceiver that was never created.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.e(tag, "onDestroy");
		stopReceiver1();
		if (sContentChangedReceiver != null)
		{
			unregisterReceiver(sContentChangedReceiver);
		}
	}

	/**
	 * The null check prevents a second registration of receiver1 if this is called again.
	 */
	private void startReceiver1()
	{
		if (this.receiver1 == null)
		{
			this.localIntentFilter = new IntentFilter("SendSMS");
			receiver1 = new BaseReceiver1();
			registerReceiver(receiver1, localIntentFilter);
		}
	}

	/**
	 * Unregisters only when a receiver was created; receiver1 is not reset to null afterwards.
	 */
	private void stopReceiver1()
	{
		if (receiver1 != null)
			unregisterReceiver(receiver1);
	}

	public class BaseReceiver1 extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String str = intent.getAction();
			// 判断是否是自定义Action
			if (str.equals(ACTION1))
			{
			}
		}
	}

	private final String ACTION1 = "SendSMS";

	private BaseReceiver1 receiver1 = null;
	IntentFilter localIntentFilter = null;

	/**
	 * A first back press (repeat count 0) goes to the inherited quit(), and the inherited isQuit
	 * flag decides whether the key is consumed; other keys and repeats use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			quit();
			return isQuit;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 是否已开通短信保管业务
	private boolean isSafeguard = false;
	private boolean isFirewallOnLine = false;

	/**
	 * Reads the "DXBG" service entry from the login result: isOnline 0 marks the service as
	 * offered (isSafeguard true) and flag 1 means it is booked. A null servBeanMaps throws inside
	 * the try and yields false.
	 */
	private boolean isBookedSmsSafeguard()
	{
		try
		{
			ServBean sb = UserSession.servBeanMaps.get("DXBG");
			if (sb != null)
			{
				// When the entry exists but isOnline is not 0, isSafeguard keeps whatever value it
				// had before.
				if (sb.getIsOnline() == 0)
				{
					isSafeguard = true;
					if (sb.getFlag() == 1)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}
			else
			{
				isSafeguard = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Booked users with network are checked against the server; users for whom the service is
	 * offered but not booked get the reminder banner, whose tap requests a verification code or
	 * asks for login.
	 */
	private void checkSmsSafeguardBranch()
	{
		try
		{
			if (isBookedSmsSafeguard())
			{
				if (SystemTool.getNetWorkState(this))
				{
					checkSmsSafeguardBusinessAcitivte();
				}
			}
			else
			{
				// isSafeguard was just set by isBookedSmsSafeguard, so this depends on that call
				// happening first in the condition above.
				if (isSafeguard)
				{
					try
					{
						signTopAlertLayout.setVisibility(View.VISIBLE);
						signTopAlertTView.setText("更换手机，短信怎么办？开启短信保管功能，享受短信云端漫游，短信永远不丢失。");
						signTopAlertLayout.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								if (LoginDialog.IsLogin())
								{
									getAuthCodeForSmsSafeguard(UserSession.USER_NAME);
								}
								else
								{
									LoginDialog.InquiryLoginDialog(Tab0Activity.this);
								}
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for the service state with the user number and session id; any result other
	 * than the string "0" shows the reminder banner, whose tap opens the storage screen when
	 * session and service data are present.
	 */
	private void checkSmsSafeguardBusinessAcitivte()
	{
		try
		{
			Type mType = new TypeToken<String>()
			{
			}.getType();
			DownloadInBean downloadInBean = new DownloadInBean();
			downloadInBean.setUserNum(UserSession.USER_NAME);
			downloadInBean.setYzSign(UserSession.SESSION_ID);

			ConnectionTool.connRetObj(this, "service.findywzt", "", downloadInBean, mType, false, new ConnCallBack()
			{
				@Override
				public void success(Object obj)
				{
					if (!"0".equals(obj.toString()))
					{
						try
						{
							signTopAlertLayout.setVisibility(View.VISIBLE);
							signTopAlertTView.setText("更换手机，短信怎么办？开启短信保管功能，享受短信云端漫游，短信永远不丢失。");
							signTopAlertLayout.setOnClickListener(new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									// Both session id and service map are checked because the
									// storage screen relies on a logged-in session; otherwise the
									// login dialog is shown.
									if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null)
									{
										IntentUtil.intentSysDefault(Tab0Activity.this, StorageNewHome.class, null);
									}
									else
									{
										LoginDialog.showLoginDialog(Tab0Activity.this);
									}
								}
							});
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}

				@Override
				public void error()
				{
					Log.e(tag, "Error when checkSmsSafeguardBusinessAcitivte 0");
				}
			});
		}
		catch (Exception e)
		{
			Log.e(tag, "Error when checkSmsSafeguardBusinessAcitivte 1", e);
		}
	}

	/**
	 * Two chained requests: readParams must succeed before the verification request with type "0"
	 * is sent; a desc of 0 opens the service activation flow, while any other code, error or
	 * exception shows the retry toast.
	 */
	private void getAuthCodeForSmsSafeguard(final String phone)
	{
		try
		{
			ConnectionTool.readParams(this, phone, new ConnCallBack()
			{
				@Override
				public void success(Object obj) throws Exception
				{
					VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
					rc.setMobile(phone);
					rc.setType("0");
					ConnectionTool.connRetObj(Tab0Activity.this, "service.getVerifyIdentity", "正在处理，请稍等...", rc,
							VerifyIdentityRequestBean.class, new ConnCallBack()
							{
								@Override
								public void success(Object obj) throws Exception
								{
									DescsBean db = (DescsBean) obj;
									int code = db.getDesc();
									// On success the DXBG service bean and StorageNewHome as the
									// destination are handed to jump2open.
									if (code == 0)
									{
										// 获取成功
										jump2open(UserSession.servBeanMaps.get("DXBG"), StorageNewHome.class);
									}
									else
									{
										Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试", Toast.LENGTH_SHORT)
												.show();
									}
								}

								@Override
								public void error()
								{
									Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							});
				}

				@Override
				public void error()
				{
					Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Serialises the single service bean as a one-element JSON list under "data", records the
	 * destination class in UserSession.myclasses for later use, and opens OpenOperation.
	 */
	private void jump2open(ServBean sb, Class<?> myclasses)
	{
		List<ServBean> sbList = new ArrayList<ServBean>();
		sbList.add(sb);
		Gson gson = new Gson();
		String data = gson.toJson(sbList);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		UserSession.myclasses = myclasses;
		IntentUtil.intentSysDefault(this, OpenOperation.class, map);
	}

	/**
	 * Same rule as isBookedSmsSafeguard for the "DXFHQ" entry: isOnline 0 sets isFirewallOnLine
	 * and returns flag == 1.
	 */
	private boolean isBookedSmsFirewall()
	{
		try
		{
			ServBean sb = UserSession.servBeanMaps.get("DXFHQ");
			if (sb != null)
			{
				if (sb.getIsOnline() == 0)
				{
					isFirewallOnLine = true;
					if (sb.getFlag() == 1)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				// Unlike the safeguard check, an entry with isOnline other than 0 resets the
				// online flag to false.
				isFirewallOnLine = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private void checkSmsFirewallBranch()
	{
		try
		{
			// isBookedSmsFirewall is evaluated here for the log and again in the condition; both
			// calls set isFirewallOnLine the same way.
			Log.e(tag, "isBookedSmsFirewall " + isBookedSmsFirewall());
			if (isBookedSmsFirewall())
			{
				if (SystemTool.getNetWorkState(this))
				{
					checkSmsFirewallBusinessAcitivte();
				}
			}
			else
			{
				if (isFirewallOnLine)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showLong("您还没有开启防火墙功能");
						}
					});

					try
					{
						signTopAlertLayout.setVisibility(View.VISIBLE);
						signTopAlertTView.setText("存在危险短信，开启防火墙功能，享受垃圾短信智能拦截，告别诈骗、垃圾短信骚扰");
						signTopAlertLayout.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								if (LoginDialog.IsLogin())
								{
									getAuthCodeForSmsFirewall(UserSession.USER_NAME);
								}
								else
								{
									LoginDialog.InquiryLoginDialog(Tab0Activity.this);
								}
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Uses the local "firewall" preference: flag "1" means the firewall is enabled, so the
	 * blacklist is confirmed and applied; any other value shows a toast and the firewall banner
	 * instead.
	 */
	private void checkSmsFirewallBusinessAcitivte()
	{
		try
		{
			SharedPreferences sp = getSharedPreferences("firewall", Context.MODE_PRIVATE);
			// getString with default "" never returns null here, so equals is always safe to call.
			if (sp.getString("firewallFlag", "").equals("1"))
			{
				String dialogMessage = "加入黑名单，您将不再收到对方的消息，而且在搜索好友的时候将互相看不到对方的信息";
				DialogUtil.showDeleteMsgAlertDialog(this, null, dialogMessage, new ResponseCallback()
				{
					@Override
					public void onFinished(Object object)
					{
						// 加入黑名单
						if (!TextUtils.isEmpty(addFirewallAddres))
						{
							// The address saved by the long-press menu is blacklisted only after
							// confirmation and only if it is non-empty.
							MsgUtil.getInstance().addToBlacklist(getApplicationContext(), addFirewallAddres);
						}
					}
				});
			}
			else
			{
				try
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showLong("您还没有开启防火墙功能");
						}
					});
					signTopAlertTView.setText("存在危险短信，开启防火墙功能，享受垃圾短信智能拦截，告别诈骗、垃圾短信骚扰");
					signTopAlertLayout.setVisibility(View.VISIBLE);
					signTopAlertLayout.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							if (UserSession.SESSION_ID != null && UserSession.servBeanMaps != null)
							{
								IntentUtil.intentSysDefault(Tab0Activity.this, FireWallNewHome.class, null);
							}
							else
							{
								LoginDialog.showLoginDialog(Tab0Activity.this);
							}
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			Log.e(tag, "Error when checkSmsFirewallBusinessAcitivte 1", e);
		}
	}

	private void getAuthCodeForSmsFirewall(final String phone)
	{
		try
		{
			ConnectionTool.readParams(this, phone, new ConnCallBack()
			{
				@Override
				public void success(Object obj) throws Exception
				{
					VerifyIdentityRequestBean rc = new VerifyIdentityRequestBean();
					rc.setMobile(phone);
					rc.setType("0");
					ConnectionTool.connRetObj(Tab0Activity.this, "service.getVerifyIdentity", "正在处理，请稍等...", rc,
							VerifyIdentityRequestBean.class, new ConnCallBack()
							{
								@Override
								public void success(Object obj) throws Exception
								{
									DescsBean db = (DescsBean) obj;
									int code = db.getDesc();
									if (code == 0)
									{
										// 获取成功
										jump2open(UserSession.servBeanMaps.get("DXFHQ"), FireWallHome.class);
									}
									else
									{
										Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试", Toast.LENGTH_SHORT)
												.show();
									}
								}

								@Override
								public void error()
								{
									Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							});
				}

				@Override
				public void error()
				{
					Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "获取验证码失败！，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	// ----------------------------检测更新----------------------

	/**
	 * 获取信息集
	 * 
	 * @return
	 */
	private boolean releaseVersionInfo()
	{
		// Copies each non-empty value from the fetched version map into the AutoUpdate fields;
		// missing keys leave the previous values, and level and fileSize must parse as integers.
		if (filterString(AutoUpdate.map.get("httpUrl")))
		{
			AutoUpdate.httpUrl = AutoUpdate.map.get("httpUrl");
		}
		if (filterString(AutoUpdate.map.get("fileName")))
		{
			AutoUpdate.fileName = AutoUpdate.map.get("fileName");
		}
		if (filterString(AutoUpdate.map.get("level")))
		{
			AutoUpdate.level = Integer.parseInt(AutoUpdate.map.get("level"));
		}
		if (filterString(AutoUpdate.map.get("newVersionNumber")))
		{
			AutoUpdate.newVersionNumber = AutoUpdate.map.get("newVersionNumber");
		}
		if (filterString(AutoUpdate.map.get("fileSize")))
		{
			AutoUpdate.fileSize = Integer.parseInt(AutoUpdate.map.get("fileSize"));
		}
		return true;
	}

	/**
	 * True only for a non-null, non-empty string; whitespace counts as content.
	 */
	private boolean filterString(String str)
	{
		return (str != null && !"".equals(str)) ? true : false;
	}

	/**
	 * 询问框
	 */
	private void upload()
	{
		// The dialog shows current and new version numbers; confirming starts down(), and a
		// failure there falls back to a dialog with the download URL for a manual update.
		Dialog.dialogAutoUpdate(this, "提示信息", "您正在使用的版本 " + AutoUpdate.nowVersionNumber + " 发现新版本 "
				+ AutoUpdate.newVersionNumber + " ，是否进行更新！", new DialogCallBack()
		{
			@Override
			public void execution()
			{
				try
				{
					down();
				}
				catch (Exception e)
				{
					Dialog.dialog(Tab0Activity.this, "更新失败！", "请手动下载文件进行更新\n" + AutoUpdate.httpUrl);
				}
			}
		});
	}

	// 获取配置文件
	public void getHttpContent(final String url) throws Exception
	{
		// Created on the calling thread, normally the main thread from onCreate, so handleMessage
		// and any update dialog run there.
		handler2 = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The worker sends "true" only after the whole file was read; the prompt also
				// needs the switch still on and AutoUpdate.isAutoUpdate() to agree.
				if ("true".equals(msg.obj.toString()))
				{
					if (AutoUpdate.IS_AUTO_UPDATE)
					{
						if (releaseVersionInfo())
						{
							if (AutoUpdate.isAutoUpdate())
							{
								upload();
							}
						}
					}
				}
			}
		};
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Network work runs on a new thread; any exception is only printed, so no
					// message is sent and no prompt appears.
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(url);
					HttpResponse response = httpclient.execute(httpget);
					HttpEntity entityOut = response.getEntity();
					if (entityOut != null)
					{
						InputStream is = entityOut.getContent();
						InputStreamReader inReader = new InputStreamReader(is);
						BufferedReader buffReader = new BufferedReader(inReader);
						String data;
						AutoUpdate.map = new HashMap<String, String>();
						while ((data = buffReader.readLine()) != null)
						{
							if (data != null && !"".equals(data))
							{
								// Each non-empty line is split on ":::" into key and value, e.g.
								// "level:::2" stores level → "2"; a line without the separator
								// throws and ends the read without notifying.
								AutoUpdate.map.put(data.split(":::")[0], data.split(":::")[1]);
							}
						}
						buffReader.close();
						inReader.close();
						is.close();
						// AutoUpdate.map is replaced before reading, so keys from an earlier fetch
						// do not survive.
						handler2.sendMessage(handler2.obtainMessage(1, 1, 1, "true"));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 安装软件
	 */
	private void update()
	{
		// Hands the downloaded APK at AutoUpdate.path + AutoUpdate.fileName to the package
		// installer; FLAG_ACTIVITY_NEW_TASK starts it as its own task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(AutoUpdate.path + AutoUpdate.fileName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 下载软件
	 */
	private void down()
	{
		// Maps result codes sent by ProcessThread: "0" installs, "1" sets the stop flag, 100–103
		// show error or cancel toasts. The progress dialog is dismissed for every code first.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (processDialog != null)
				{
					processDialog.dismiss();
				}
				switch (Integer.parseInt(msg.obj.toString()))
				{
					case 0:
						update();
						break;
					// Cancel does not stop the thread directly; setting the flag makes its next
					// read loop iteration throw, which comes back here as code 103.
					case 1:
						myThread.isStopThread = true;
						break;
					case 100:
						Toast.makeText(Tab0Activity.this, "自动更新地址不正确，\n请稍候重试或手动更新！",
								Toast.LENGTH_SHORT).show();
						break;
					case 101:
						Toast.makeText(Tab0Activity.this, "没有找到最新程序！", Toast.LENGTH_SHORT).show();
						break;
					case 102:
						Toast.makeText(Tab0Activity.this, "文件读取失败，请稍后再试！",
								Toast.LENGTH_SHORT).show();
						break;
					case 103:
						Toast.makeText(Tab0Activity.this, "取消更新！", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
		// The thread is created before the dialog because it is registered as the listener for
		// both dialog buttons.
		myThread = new ProcessThread();
		// 采用ProgressDialog显示下载进度
		processDialog = new ProgressDialog(this);
		processDialog.setTitle("正在下载！");
		processDialog.setMessage("正在处理，请稍等...");
		processDialog.setProgressStyle(1);
		processDialog.setIndeterminate(false);
		processDialog.setCancelable(true);
		processDialog.setMax(100);
		processDialog.setProgress(0);
		// setButton is the positive (cancel) button and setButton2 the negative (background) one,
		// matching the BUTTON_POSITIVE and BUTTON_NEGATIVE cases in ProcessThread.onClick.
		processDialog.setButton("取消", myThread);
		processDialog.setButton2("后台", myThread);
		processDialog.show();
		myThread.start();
	}

	/**
	 * 这个是下载软件的线程类 设置进度条 ，并 isStopThread :是否终止
	 * 
	 */
	public class ProcessThread extends Thread implements DialogInterface.OnClickListener
	{

		/**
		 * Non-numeric on purpose so Integer.parseInt(err) throws NumberFormatException, the
		 * exception that run() reports as cancellation.
		 */
		public String err = "强行停止线程";
		/**
		 * Written from the UI thread by the handler and read by the download loop; it is not
		 * volatile.
		 */
		public boolean isStopThread = false;

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
				// "Background" only hides the dialog; the download continues and the install still
				// starts when it finishes.
				case DialogInterface.BUTTON_NEGATIVE:// 后台
					if (processDialog != null)
					{
						processDialog.dismiss();
					}
					break;
				case DialogInterface.BUTTON_POSITIVE:// 取消
					handler.sendMessage(handler.obtainMessage(1, 1, 1, "1"));
					break;
				default:
					break;
			}
		}

		@Override
		public void run()
		{
			try
			{
				// Downloads AutoUpdate.httpUrl into the local APK file; only a 200 response writes
				// anything, and other codes end silently without a message.
				URL url = new URL(AutoUpdate.httpUrl);
				HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
				if (200 == httpUrl.getResponseCode())
				{
					InputStream is = httpUrl.getInputStream();
					FileOutputStream fos = new FileOutputStream(new File(AutoUpdate.path + AutoUpdate.fileName));
					// A fileSize of 0 is replaced by 1 so the divisions below do not divide by
					// zero from that value.
					int fileSize = AutoUpdate.fileSize == 0 ? 1 : AutoUpdate.fileSize;

					// One percent of the expected size, e.g. fileSize 25,000 gives molecules 250
					// bytes per progress step.
					int molecules = fileSize / 100;// 计算进度条的比例刻度
					byte[] buf = new byte[1024];
					int count = 0;// 记录当前总共读取了多少
					int everyNum = 0;// 每刷新一次增加的Progress
					int nowNum = 0;// 当前的Progress
					int numread = 0;

					while ((numread = is.read(buf)) != -1)
					{
						if (isStopThread)
						{
							// 故意抛出NumberFormatException以终止下载
							Integer.parseInt(err);
						}
						everyNum = 0;
						fos.write(buf, 0, numread);
						count += numread;
						// everyNum is how many whole percent were crossed since the last update,
						// e.g. molecules 250 and count 1024 give 1024 / 250 = 4, so progress moves
						// from 0 to 4.
						if ((count / molecules) > nowNum)
						{
							everyNum = (count / molecules) - nowNum;
						}
						nowNum += everyNum;
						// 进度未超过100且有增量时才刷新进度条
						if (nowNum > 100 || nowNum - everyNum == nowNum)
							continue;
						processDialog.incrementProgressBy(everyNum);
						// Updates are applied only when the percentage rises and stays at or below
						// 100; the 100 ms sleep follows each such update and slows the download
						// loop.
						sleep(100);
					}
					is.close();
					fos.flush();
					fos.close();
					// Stream and file are closed before code "0" triggers the install, so the
					// installer sees the complete file.
					handler.sendMessage(handler.obtainMessage(1, 1, 1, "0"));
				}
			}
			catch (MalformedURLException hurlexp)
			{
				// Each failure type maps to its own code so the handler can show a matching toast;
				// other exceptions send nothing.
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "100"));
			}
			catch (FileNotFoundException filex)
			{
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "101"));
			}
			catch (IOException ioexp)
			{
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "102"));
			}
			catch (NumberFormatException exp)
			{
				handler.sendMessage(handler.obtainMessage(1, 1, 1, "103"));
			}
			catch (Exception ioexp)
			{
			}
		}

	}

	// 获取用户信息接口
	private void getUserInfoBean(Context context)
	{
		// Fetches the user profile once: only when the application has no UserInfoBean and a user
		// is logged in, and the returned JSON string is parsed with Gson into the shared field.
		if (((MyApplication) getApplication()).USERINFO_BEAN == null)
		{
			if (LoginDialog.IsLogin())
			{
				try
				{
					Type mType = new TypeToken<String>()
					{
					}.getType();
					ConnectionTool.connRetObj888((Activity) context, "service.getUserInfo", "", UserSession.USER_NAME,
							mType, false, new ConnCallBack()
							{
								@Override
								public void success(Object obj) throws Exception
								{
									if (obj != null)
									{
										UserInfoBean db = new Gson().fromJson(obj.toString(), UserInfoBean.class);
										if (db != null)
										{
											((MyApplication) getApplication()).USERINFO_BEAN = db;
										}
									}
								}

								@Override
								public void error()
								{

								}
							});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	// 自动登陆
	private void autoLogin()
	{
		try
		{
			// Logs in with credentials saved in the "autoLoginFile" preferences, then rebuilds the
			// session and service maps from the reply and may restart into MainActivity. Any
			// exception before the request only shows a toast asking for manual login.
			SharedPreferences sp = getSharedPreferences("autoLoginFile", MODE_PRIVATE);
			@SuppressWarnings("unchecked")
			final Map<String, String> Map = (Map<String, String>) sp.getAll();

			// Requires more than one saved entry, autoLogin "0" and a non-empty url; otherwise
			// nothing happens and the user stays logged out.
			if (Map.size() > 1 && "0".equals(Map.get("autoLogin")) && Map.get("url") != null
					&& !"".equals(Map.get("url")))
			{
				MobileServiceComm.url = Map.get("url");// 赋值地址
														// 为后续请求准备条件
				final LoginBean loginBean = new LoginBean();
				loginBean.setC_usernum(Map.get("userName"));
				loginBean.setC_password(Map.get("passWord"));
				loginBean.setPhoneType(1);
				// The device id is sent when the telephony manager is available; a null id or
				// manager becomes an empty string.
				if (SystemTool.tm != null)
				{
					loginBean.setC_machineid(SystemTool.tm.getDeviceId() == null ? "" : SystemTool.tm.getDeviceId());
				}
				else
				{
					loginBean.setC_machineid("");
				}
				ConnectionTool.connRetObjContinuous(this, "service.loginuser", "登录中...", loginBean, DescBean.class,
						new ConnCallBack()
						{
							@Override
							public void success(Object obj)
							{
								((MyApplication) getApplication()).setLoginBean(loginBean);
								// The push service and data engine are started on every success
								// callback, before the reply's desc code is checked.
								Log.i(Login.class.getSimpleName(), ".....准备启动push通知服务......");
								ServiceManager serviceManager = new ServiceManager(Tab0Activity.this);
								serviceManager.setNotificationIcon(R.drawable.new_biaoqingduanxin_1);
								serviceManager.startService();
								DataEngineService.startDataEngineService(Tab0Activity.this);
								DescBean descBean = (DescBean) obj;
								if (descBean.getDesc() == 0)
								{// 登录成功！获取sessionID
									UserSession.PASSWORD = Map.get("passWord");
									UserSession.USER_NAME = Map.get("userName");
									// The session id is set to the user name, the same value as
									// USER_NAME.
									UserSession.SESSION_ID = Map.get("userName");
									UserSession.IS_ENTERPRISE_USER = descBean.getIsEnterprise();
									// 把用户信息写进配置文件
									CacheSharePrefUser uSharePrefUser = new CacheSharePrefUser(UserSession.USER_NAME,
											UserSession.IS_ENTERPRISE_USER);
									uSharePrefUser.storeToSharePref(uSharePrefUser, getApplicationContext());

									if (!TextUtils.isEmpty(descBean.getMediaServer()))
									{
										PointerNetworkManager.POINTER_URL = descBean.getMediaServer();
									}
									if (!TextUtils.isEmpty(descBean.getMediaUploadFile()))
									{
										// 读取上传地址
										PointerNetworkManager.UPLOAD_URL = descBean.getMediaUploadFile();
									}

									// Service beans are keyed by c_code and help beans by ywCode;
									// null beans and beans without a code are skipped, and a null
									// array would throw inside the callback.
									UserSession.servBeanMaps = new HashMap<String, ServBean>();
									for (int servIndex = 0; servIndex < descBean.getServBean().length; servIndex++)
									{
										if (descBean.getServBean()[servIndex] != null
												&& descBean.getServBean()[servIndex].getC_code() != null)
										{
											UserSession.servBeanMaps.put(descBean.getServBean()[servIndex].getC_code(),
													descBean.getServBean()[servIndex]);
										}
									}

									UserSession.helpBeanMaps = new HashMap<>();
									for (int j = 0; j < descBean.getHelpBean().length; j++)
									{
										if (descBean.getHelpBean()[j] != null
												&& descBean.getHelpBean()[j].getYwCode() != null)
										{
											UserSession.helpBeanMaps.put(descBean.getHelpBean()[j].getYwCode(),
													descBean.getHelpBean()[j]);
										}
									}

									if (FirewallDataService.isBookedSmsFirewall())
									{
										// 获取防火墙的规则
										try
										{
											SharedPreferences sp = getSharedPreferences("firewall", MODE_PRIVATE);
											// Defaults are written only when no firewall flag
											// exists, so an earlier user choice is kept; the
											// server rules are fetched either way.
											if (sp.getString("firewallFlag", "") == null
													|| "".equals(sp.getString("firewallFlag", "")))
											{
												SharedPreferences.Editor edit = sp.edit();
												edit.putString("firewallFlag", "1");
												// 设置短信防火墙规则默认值
												edit.putString("hold_up_rule", "3,5");
												edit.commit();
											}
											new FirewallDataService(Tab0Activity.this).getFhqRule(UserSession.USER_NAME);
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}

									// Runs before the lock check, with the saved user name and
									// password.
									login2JD(Map.get("userName"), Map.get("passWord"));

									IsReportLoss();
									// Non-enterprise users, or users that Utils.isEnterPriseUser
									// accepts, are sent to MainActivity and this activity
									// finishes; anyone else stays here.
									if (UserSession.IS_ENTERPRISE_USER == 0
											|| Utils.isEnterPriseUser(getApplicationContext()))
									{
										try
										{
											IntentUtil.intentSysDefault(Tab0Activity.this, MainActivity.class, null);
											finish();
											UserSession.MESSAGE_CONTENT_LAST = "";
											UserSession.ATTACHMENT_TYPE_ICON = "";
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}

									}

								}
								else
								{
									Toast.makeText(Tab0Activity.this, descBean.getDescstr(), Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void error()
							{
								// Failure and empty replies clear the session fields so
								// IsLogin-based checks treat the user as logged out.
								UserSession.PASSWORD = null;
								UserSession.USER_NAME = null;
								UserSession.SESSION_ID = null;
							}

							@Override
							public void isNull(Context context)
							{
								UserSession.PASSWORD = null;
								UserSession.USER_NAME = null;
								UserSession.SESSION_ID = null;
							}
						});
			}
		}
		catch (Exception e)
		{
			Toast.makeText(this, "自动登录失败，请稍后手动登录！", Toast.LENGTH_SHORT).show();
		}
	}

	// ------------------------自动登陆调用绑定京东-------------------
	// 请求绑定京东方法
	private void login2JD(String name, String pw)
	{
		// Logs the shared cxb object in, creating and storing it in MyApplication on first use.
		// Credentials saved per user in "bindingJD" replace the app credentials when both are
		// non-empty.
		String jd_name = name;
		String jd_pw = pw;
		// 调用接口登录京东
		ChaoXinBao cxb = MyApplication.getInstance().getCxb();
		if (cxb == null)
		{
			cxb = new ChaoXinBao(getApplicationContext());
			MyApplication.getInstance().setCxb(cxb);
		}
		SharedPreferences sp = getSharedPreferences("bindingJD", Context.MODE_PRIVATE);
		if (sp != null)
		{
			@SuppressWarnings("unchecked")
			Map<String, String> Map = (Map<String, String>) sp.getAll();
			// Keys are built from the app user name, e.g. name "u1" reads "userNameu1" and
			// "passWordu1"; fewer than two saved entries keeps the app credentials.
			if (Map.size() > 1)
			{
				String l_name = Map.get("userName" + name);
				String l_pw = Map.get("passWord" + name);
				if (l_name != null && !l_name.equals("") && l_pw != null && !l_pw.equals(""))
				{
					jd_name = l_name;
					jd_pw = l_pw;
				}
			}
		}
		cxb.login(this, jd_name, jd_pw);
	}

	// 处理查询短信业务
	private class MySmsAsyncQueryHandler extends AsyncQueryHandler
	{
		/**
		 * The thread id whose rows are being moved; it is written into every copied row and used
		 * for the final deletion.
		 */
		private long thread_id = 0;

		public MySmsAsyncQueryHandler(ContentResolver cr, long thread_id)
		{
			super(cr);
			this.thread_id = thread_id;
		}

		/**
		 * Runs on the thread that created the handler, the main thread here. Rows with a null ct_t
		 * are copied as plain SMS; rows with a content type are skipped.
		 */
		@SuppressWarnings("unused")
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor)
		{
			try
			{
				if (cursor != null && cursor.getCount() > 0)
				{
					List<PrivateMsgModel> lPrivateMsgModels = new ArrayList<PrivateMsgModel>();
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++)
					{
						cursor.moveToPosition(i);
						String date = cursor.getLong(cursor.getColumnIndex("date")) + "";
						String ct_t = cursor.getString(cursor.getColumnIndex("ct_t"));
						cursor.getInt(cursor.getColumnIndex("type"));
						// Received rows (type 1) become stored type "1" and every other type
						// becomes "2"; all copies are marked read with status 0.
						if (ct_t == null)
						{ // 没有附件
							// type表示是发送信息还是接收的信息 1接受 2. 发送
							if (cursor.getInt(cursor.getColumnIndex("type")) == 1)
							{
								PrivateMsgModel pMsgModel = new PrivateMsgModel();
								pMsgModel.setDate(date);
								pMsgModel.setMid("");
								pMsgModel.setMsgType(0);
								pMsgModel.setNumber(cursor.getString(cursor.getColumnIndex("address")));
								pMsgModel.setRead(1);
								pMsgModel.setStatus(0);
								pMsgModel.setText(cursor.getString(cursor.getColumnIndex("body")));
								pMsgModel.setThread_id((int) thread_id);
								pMsgModel.setType(String.valueOf(1));
								lPrivateMsgModels.add(pMsgModel);
							}
							else
							{
								PrivateMsgModel pMsgModel = new PrivateMsgModel();
								pMsgModel.setDate(date);
								pMsgModel.setMid("");
								pMsgModel.setMsgType(0);
								pMsgModel.setNumber(cursor.getString(cursor.getColumnIndex("address")));
								pMsgModel.setRead(1);
								pMsgModel.setStatus(0);
								pMsgModel.setText(cursor.getString(cursor.getColumnIndex("body")));
								pMsgModel.setThread_id((int) thread_id);
								pMsgModel.setType(String.valueOf(2));
								lPrivateMsgModels.add(pMsgModel);
							}
						}
					}

					// 执行存储业务
					if (lPrivateMsgModels != null && lPrivateMsgModels.size() > 0)
					{
						// The copy is inserted before delSmsThread removes the system thread.
						MyApplication.getInstance().getPrivateMsgDBService()
								.insertPrivateMsgThread(lPrivateMsgModels);
					}
					// 删除系统短信数据库里的相关短信
					delSmsThread(thread_id + "");

					showShort("转移至私密短信成功");
				}
				Log.e(tag, "onQueryComplete........");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The cursor is closed in every outcome, including an empty result or an exception
				// while copying.
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}

	}

	// 更改短信信息
	public class SmsContentChangedReceiver extends BroadcastReceiver
	{
		/**
		 * Action string that senders must use to push a new conversation list to this tab.
		 */
		public static final String ACTION_SMS_CONTENT_HAS_CHANGED = "sms_content_has_changed";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				if (intent != null && ACTION_SMS_CONTENT_HAS_CHANGED.equals(intent.getAction()))
				{
					List<SMSBean> lSmsBeans = (List<SMSBean>) intent.getSerializableExtra("CACHE_SMS");
					// The list arrives as a serializable extra under "CACHE_SMS"; a null or empty
					// list is ignored, so the current list is never cleared through this path.
					if (lSmsBeans != null && lSmsBeans.size() > 0)
					{
						if (adapter != null)
						{
							adapter.assignment(lSmsBeans);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
}
