/*
 * Builds the process-wide state when the app process starts and hands it out through getInstance
 * and getters. onCreate sets the static instance first, then creates the HTTP, cache and local
 * database services and the download task map, and starts T9Service and CService. It then picks a
 * cache root folder, registers an observer on the SMS/MMS provider and installs the crash handler.
 * Last, it loads the SMS thread list on a background thread. Each later provider change goes from
 * SMSContentObserver to smsHandler to updateSmsListCacheData, which reloads the list off the main
 * thread, caches it and broadcasts it to receivers in this package.
 */
package com.emp.merge.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cn.minelin.jd.view.util.ChaoXinBao;
import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.http.HttpAsyncServiceImpl;
import com.emp.merge.http.IHttpAsyncService;
import com.emp.merge.service.CService;
import com.emp.merge.service.CacheService;
import com.emp.merge.utils.MSharePrefsUtils;
import com.emp.merge.utils.MUtil;
import com.emp.merge.utils.OnSystemCrashHandler;
import com.google.gson.Gson;
import com.lansaza.communication.login.model.LoginBean;
import com.lansaza.communication.login.model.UserInfoBean;
import com.selvonix.download.model.DownloadParams;
import com.selvonix.download.service.HttpAsyncDownloader;
import com.selvonix.download.service.IMasterDBService;
import com.selvonix.download.service.impl.MasterDBService;

import emp.view.bean.ContactBean;
import emp.view.bean.SMSBean;
import emp.view.service.T9Service;
import emp.view.sms.service.IMsgCountDBService;
import emp.view.sms.service.INotificationListDBService;
import emp.view.sms.service.IPrivateMsgContactDBService;
import emp.view.sms.service.IPrivateMsgDBService;
import emp.view.sms.service.IPrivateMsgThreadDBService;
import emp.view.sms.service.impl.MsgCountDBService;
import emp.view.sms.service.impl.NotificationListDBService;
import emp.view.sms.service.impl.PirvateMsgDBService;
import emp.view.sms.service.impl.PirvateMsgThreadDBService;
import emp.view.sms.service.impl.PrivateMsgContactDBService;
import emp.view.util.RexseeSMS;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	/**
	 * Log tag for every message this class writes.
	 */
	public static final String tag = MyApplication.class.getSimpleName();
	/**
	 * Set at the very start of onCreate, so getInstance returns null until the framework has run
	 * onCreate.
	 */
	private static MyApplication instance;// 全局唯一的Context对象

	public static HashMap<String, Bitmap> imagesShopGalleryCache = new HashMap<String, Bitmap>();// 图片缓存对象，key为url，value为Bitmap对象
	/**
	 * Null until onCreate makes it; its initial capacity of DownloadParams.MAX_DOWNLOAD_SIZE is
	 * only a sizing hint, not a limit on entries.
	 */
	public static Map<String,HttpAsyncDownloader> downloadTaskMap = null;
	
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();// 图片缓存对象，key为url，value为Bitmap对象
	public static HashMap<String, Bitmap> imagesMiddleCache = new HashMap<String, Bitmap>();// 图片缓存对象，key为url，value为Bitmap对象
	public static HashMap<String, Bitmap> imagesBigCache = new HashMap<String, Bitmap>();// 图片缓存对象，key为url，value为Bitmap对象
	
	/**
	 * Static and null until other code assigns it; nothing in this class sets it.
	 */
	public static UserInfoBean USERINFO_BEAN = null;//个人信息对象
	public static boolean isTab2NoRefresh = false;

	public static String HTTP_ROOT;
	public static String XMPP_HOST_PORT;
	public static String XMPP_HOST_URL;
	
	/**
	 * Built once in onCreate; the getter returns null if called earlier.
	 */
	private IHttpAsyncService httpAsyncService = null;// 网络请求对象,单例

	private ChaoXinBao cxb;// 最上级聚合类
	/**
	 * Written from background threads in onCreate and updateSmsListCacheData, so readers can get
	 * null until the first load finishes.
	 */
	private List<SMSBean> listSmsBeans = null;// 短信列表缓存对象
	private RexseeSMS rsms = null;// 新短信服务
	private List<ContactBean> contactBeanList;// 联系人列表
	private LoginBean loginBean;// 登录用户对象

	public SMSContentObserver getSmsContentObserver() {
		return smsContentObserver;
	}

	public ChaoXinBao getCxb() {
		return cxb;
	}

	public void setCxb(ChaoXinBao cxb) {
		this.cxb = cxb;
	}

	public List<SMSBean> getListSmsBeans() {
		return listSmsBeans;
	}

	public void setListSmsBeans(List<SMSBean> listSmsBeans) {
		this.listSmsBeans = listSmsBeans;
	}

	public IHttpAsyncService getHttpAsyncService() {
		return httpAsyncService;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		Log.e(tag, "onCreate......");
		// Assigned before any service is built, so those constructors and the loader thread below
		// can already use getInstance.
		this.instance = this;
		this.httpAsyncService = new HttpAsyncServiceImpl(this);
		this.cacheService = new CacheService(this);
		this.msgCountDBService = new MsgCountDBService(this);
		this.notificationListDBService = new NotificationListDBService(this);
		this.masterDBService = new MasterDBService(this);
		this.privateMsgThreadDBService = new PirvateMsgThreadDBService(this);
		this.privateMsgDBService = new PirvateMsgDBService(this);
		this.privateMsgContactDBService = new PrivateMsgContactDBService(this);
		// Replaces any earlier map, so download tasks tracked before this call are no longer
		// reachable through this field.
		downloadTaskMap = new HashMap<String, HttpAsyncDownloader>(DownloadParams.MAX_DOWNLOAD_SIZE);
		
		// 启动T9服务
		Intent startService = new Intent(this, T9Service.class);
		// Both services are started on every process start.
		startService(startService);
		
		// 启动通信C服务
		Intent cService = new Intent(this,CService.class);
		startService(cService);

		// sdcard卡处理
		if (!TextUtils.isEmpty(DownloadParams.getSDCardRootDir())) {
			if (Environment.getExternalStorageDirectory() != null) {
				MUtil.CACHE_ROOT_DIR = DownloadParams.getSDCardRootDir();
				// mkdirs also builds missing parents; its false result for folders that already
				// exist is ignored.
				new File(MUtil.CACHE_ROOT_DIR, "/sdy/cxb/log/").mkdirs();
				new File(MUtil.CACHE_ROOT_DIR, "/sdy/cxb/audio/").mkdirs();
				new File(MUtil.CACHE_ROOT_DIR, "/sdy/cxb/iamge_b/").mkdirs();
				new File(MUtil.CACHE_ROOT_DIR, "/sdy/cxb/iamge_s/").mkdirs();
			}
		} else {
			File cacheDir = getExternalCacheDir();
			if (cacheDir != null) {
				MUtil.CACHE_ROOT_DIR = cacheDir.getAbsolutePath();
				new File(MUtil.CACHE_ROOT_DIR, "/sdy/cxb/log/").mkdirs();
				new File(MUtil.CACHE_ROOT_DIR, "/sdy/cxb/audio/").mkdirs();
				new File(MUtil.CACHE_ROOT_DIR, "/sdy/cxb/iamge_b/").mkdirs();
				new File(MUtil.CACHE_ROOT_DIR, "/sdy/cxb/iamge_s/").mkdirs();
			}
		}

		// 新短信服务加载
		rsms = new RexseeSMS(this);
		// smsHandler is made in a field initializer with the no-argument Handler constructor, so
		// it is bound to the looper of the thread that created the Application, and onChange calls
		// are delivered there.
		smsContentObserver = new SMSContentObserver(this, smsHandler);
		this.getContentResolver().registerContentObserver(smsInboxUri, true, smsContentObserver);

		// 异常捕获类
		OnSystemCrashHandler handler = OnSystemCrashHandler.getInstance();
		// Given the application context, not an activity, so the handler does not hold a
		// short-lived context.
		handler.init(this.getApplicationContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Writes the default subtitle JSON only when the preference is empty, so a value
				// saved earlier is kept.
				if(TextUtils.isEmpty(MSharePrefsUtils.getStringPrefs("prefs_sub_title_selected", instance))){
					MSharePrefsUtils.storePrefs("prefs_sub_title_selected", new Gson().toJson(Constant.SUB_TITLE_DEFAULT), instance);
				}
				// 获得短信缓存列表
				List<SMSBean> lList = rsms.getThreadsAndName(0);
				if (lList != null && lList.size() > 0) {
					for (SMSBean sb : lList) {
						// Only threads whose read flag is "0" get a fresh unread count; other
						// threads keep whatever unread_count the query returned.
						if (sb.getRead().equals("0")) {
							int count = rsms.getUnreadCount(Integer.valueOf(sb.getThread_id()));
							sb.setUnread_count("" + count);
						}
					}
				}
				// Stores the result even when it is null or empty, unlike updateSmsListCacheData,
				// which keeps the old list in that case.
				setListSmsBeans(lList);
			}
		}).start();
	}

	/**
	 * 当手机上最新的sms发生改变时，更新短信中心的cache
	 */
	private void updateSmsListCacheData() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<SMSBean> lList = rsms.getThreadsAndName(0);
					if (lList != null && lList.size() > 0) {
						for (SMSBean sb : lList) {
							if (sb.getRead().equals("0")) {
								int count = rsms.getUnreadCount(Integer.valueOf(sb.getThread_id()));
								sb.setUnread_count("" + count);
							}
						}
						// Reached only for a non-empty result, so an empty reload keeps the
						// previous cache and sends no broadcast.
						listSmsBeans = lList;
						//发送短信变化广播
						if (listSmsBeans != null && listSmsBeans.size() > 0) {
							Intent intent = new Intent("sms_content_has_changed");
							// setPackage limits delivery to receivers in this app.
							intent.setPackage(MyApplication.this.getPackageName());
							// The whole list travels as one Serializable extra under "CACHE_SMS".
							intent.putExtra("CACHE_SMS", (Serializable) listSmsBeans);
							MyApplication.this.sendBroadcast(intent);
						}
					}
				}
			}).start();
		} catch (Exception e) {
			Log.e(tag, "Error when updateSmsListCacheData");
		}
	}

	private static final int MSG_CONTENT_CHANGED = 1998;
	/**
	 * Each message starts a new loader thread, so a burst of changes can run several reloads at
	 * once, and the one that finishes last sets listSmsBeans.
	 */
	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CONTENT_CHANGED:// sms 内容发生变化
					Log.e(tag, "sms db content has changed.");
					updateSmsListCacheData();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Set in a field initializer, so it is ready before onCreate registers the observer with it.
	 */
	Uri smsInboxUri = Uri.parse("content://mms-sms");

	/**
	 * Null until onCreate; getSmsContentObserver returns null before that.
	 */
	private SMSContentObserver smsContentObserver = null;

	/**
	 * Non-static inner class, so each instance holds a reference to this Application.
	 */
	public class SMSContentObserver extends ContentObserver {
		private Context mContext;
		private Handler mHandler;

		public SMSContentObserver(Context context, Handler handler) {
			super(handler);
			mContext = context;
			mHandler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			// selfChange is ignored and every notification sends its own message; repeated
			// notifications are not merged.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_CONTENT_CHANGED);
			}
		}
	}

	// 本地数据库使用

	private CacheService cacheService = null;// 缓存Service

	/**
	 * Like the other database services below, it is built in onCreate and stays null before that.
	 */
	private IMsgCountDBService msgCountDBService = null;// 消息计数Service

	private INotificationListDBService notificationListDBService = null;// 通知list
																		// Service

	private IMasterDBService masterDBService;// 下载列表数据库管理

	private IPrivateMsgThreadDBService privateMsgThreadDBService;// 私聊线程表

	private IPrivateMsgDBService privateMsgDBService;// 私聊信息表

	private IPrivateMsgContactDBService privateMsgContactDBService;// 私聊list联系人表

	/**
	 * Null until other code calls setContactBeanList; this class never fills it.
	 */
	public List<ContactBean> getContactBeanList() {
		return contactBeanList;
	}

	public void setContactBeanList(List<ContactBean> contactBeanList) {
		this.contactBeanList = contactBeanList;
	}

	/**
	 * Null until setLoginBean is called; this class does not set it itself.
	 */
	public LoginBean getLoginBean() {
		return loginBean;
	}

	public void setLoginBean(LoginBean loginBean) {
		this.loginBean = loginBean;
	}

	/**
	 * All the service getters below return the object built in onCreate, or null if called before
	 * onCreate.
	 */
	public CacheService getCacheService() {
		return cacheService;
	}

	public IPrivateMsgContactDBService getPrivateMsgContactDBService() {
		return privateMsgContactDBService;
	}

	public IPrivateMsgThreadDBService getPrivateMsgThreadDBService() {
		return privateMsgThreadDBService;
	}

	public IPrivateMsgDBService getPrivateMsgDBService() {
		return privateMsgDBService;
	}

	public INotificationListDBService getNotificationListDBService() {
		return notificationListDBService;
	}

	public IMsgCountDBService getMsgCountDBService() {
		return msgCountDBService;
	}

	public IMasterDBService getMasterDBService() {
		return masterDBService;
	}
	
}
