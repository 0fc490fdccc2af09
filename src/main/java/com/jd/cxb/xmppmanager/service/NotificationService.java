/*
 * Android service that owns the single XMPPManager and a single-thread executor, and gates client
 * requests behind preProccess. The static fields myInstance, mIsShutDown, mXMPPManager and
 * mPreProccessListener hold the running state for static callers. init sets them on create and
 * stop clears them on destroy. preProccess checks the network, starts the service if it is not
 * running, rebuilds the manager when the connection is down, and handles guest or saved-account
 * login as requestType demands. It calls preProccessDone only once the connection is ready.
 */
package com.jd.cxb.xmppmanager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dorbebex.bean.LoginBean;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.util.NetworkReceiver;
import com.jd.cxb.xmppmanager.util.TokenUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * @description  异步传送层的服务端类
 */
public class NotificationService extends Service {
	//当前运行的服务实例
	private static NotificationService myInstance = null;
	//服务是否已经被关闭
	private static boolean mIsShutDown = false;
	//服务端类的名称
	public static final String SERVICE_NAME = "com.jd.xmppmanager.NotificationService";
	//向线程池提交请求任务
	private TaskSubmitter taskSubmitter;
	//服务端类统计的具体对象,用于统计有多少个请求任务
	private TaskTracker taskTracker;
	//执行异步请求的固定线程池
	private ExecutorService executorService;
	//XMPP的管理类,保持与服务器的通信,发送请求
	private static XMPPManager mXMPPManager;
	//日志标签
	private static final String TAG = "NotificationService";
	//前置检查请求相关回调函数,服务端类只维持一个
	public static PreProccessListener mPreProccessListener;

	//获取XMPPManager管理类的实例
	public static XMPPManager getmXMPPManager() {
		return mXMPPManager;
	}
	
	/**
	 * 启动服务端类
	 */
	private void init() {
		// Also run again by preProccess on a live instance after the old executor is shut down; it
		// replaces the executor, both helpers and the manager, then starts connecting at once.
		myInstance = this;
		mIsShutDown = false;
		// 启动多线程,大小为1的固定线程池
		this.executorService = Executors.newSingleThreadExecutor();
		this.taskSubmitter = new TaskSubmitter(this);
		this.taskTracker = new TaskTracker(this);
		// 构造XMPP服务管理类
		mXMPPManager = new XMPPManager(this);
		// 启动XMPP服务
		mXMPPManager.connect();
	}

	
	/**
	 * 启动服务端类
	 */
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate()...");
		 init();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// onStart only refreshes the instance reference; the setup happens in onCreate.
		myInstance = this;
		Log.i(TAG, "onStart()...");
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()...");
		//停止前的相关操作
		this.stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind()...");
		// Returning null means the service can be started but not bound.
		return null;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	/**
	 * 服务端类真正关闭
	 */
	private void stop() {
		// Once mIsShutDown is true and myInstance is null, the next preProccess starts the service
		// again instead of reusing this one.
		Log.i(TAG, "stop()...");
		//注销登陆XMPP
		mXMPPManager.disConnect(false);
		//停止线程池
		this.executorService.shutdown();
		//停止变量设置为真
		mIsShutDown = true;
		myInstance = null;
	}

	/**
	 * 提交请求任务
	 */
	public class TaskSubmitter {

		//外部类的引用
		final NotificationService notificationService;

		//构造方法
		public TaskSubmitter(NotificationService notificationService) {
			this.notificationService = notificationService;
		}

		/**
		 * @Description 提交任务
		 */
		public Future submit(Runnable task) {
			// Gives null instead of a Future when the task is null or the executor is shut down,
			// so callers must check; accepted tasks run one at a time in submission order on the
			// single worker thread.
			Future result = null;
			if (!this.notificationService.getExecutorService().isTerminated()
					&& !this.notificationService.getExecutorService()
							.isShutdown() && task != null) {
				result = this.notificationService.getExecutorService().submit(
						task);
			}
			return result;
		}
	}

	
	/**
	 * 请求任务统计
	 */
	public class TaskTracker {

		//外部类的引用
		final NotificationService notificationService;
		//统计数字
		public int count;

		//构造方法
		public TaskTracker(NotificationService notificationService) {
			this.notificationService = notificationService;
			this.count = 0;
		}

		/**
		 * @Description 增加
		 */
		public void increase() {
			// Locks and updates the service's current tracker rather than this object; they are
			// the same until init builds a new tracker.
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count++;
				Log.i(TAG, "Incremented task count to " + count);
			}
		}

		/**
		 * @Description 减少
		 */
		public void decrease() {
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count--;
				Log.i(TAG, "Decremented task count to " + count);
			}
		}

	}

	
	/**
	 * 停止服务
	 */
	public void stopMySelf() {
		stopSelf();
	}
	
	
	
	/**
	 * 通用请求调用前的检查,确保了跳转到监听的请求前XMPP一定处于连接状态
	 */
	public static void preProccess(Context mContext,PreProccessListener mPreProccessListener){
		//更新mPreProccessListener回调
		NotificationService.mPreProccessListener=mPreProccessListener;
		//如果没有网络,则不启动重新登陆
		if(!NetworkReceiver.checkNetwork(mContext)){
			//发送没有可用的网络的广播
			Intent intent = new Intent("com.jd.cxb.NoNetWork.back.action");
			mContext.sendBroadcast(intent);
			Log.i(TAG, "没有网络 ");
		}else{
			//服务未被关闭且实例存在
			if(!mIsShutDown&&myInstance!=null){
				// XMPPManager已经创建并且已连接
				if (mXMPPManager!=null&&(mXMPPManager==null||mXMPPManager.getmConnection().isConnected())) {
					//判断是登陆/注册请求还是游客登陆请求还是普通请求
					switch (mPreProccessListener.requestType) {
					// A guest session is logged out and the whole check restarts. A real but
					// unauthenticated connection tries auto login from saved preferences and
					// returns without the callback. For example, if the prefs hold userName but no
					// passWord, passWord reads "-1" and the NoAccount broadcast is sent instead.
					case PreProccessListener.NORMAL_TYPE:
						if(mXMPPManager.getmConnection().isAnonymous()){
							//注销游客登陆后重新检查
							mXMPPManager.logout();
							preProccess(mContext, mPreProccessListener);
							return;
						}else{
							//尝试自动登陆
							if(!mXMPPManager.getmConnection().isAuthenticated()){
								String userName=mXMPPManager.getmLoginSharedPreferences().getString("userName","-1");
								String passWord=mXMPPManager.getmLoginSharedPreferences().getString("passWord","-1");
								String version=mXMPPManager.getmLoginSharedPreferences().getString("version","-1");
								String mobileType=mXMPPManager.getmLoginSharedPreferences().getString("mobileType","-1");
								// "-1" is the default for a missing key, so all four values must
								// have been saved for a login to be attempted.
								if(!(userName.equals("-1")||passWord.equals("-1")||version.equals("-1")||mobileType.equals("-1"))){
									//需要登陆
									LoginBean mLoginBean=new LoginBean();
									mLoginBean.setUserName(userName);
									mLoginBean.setPassWord(passWord);
									mLoginBean.setMobileType(mobileType);
									mLoginBean.setVersion(version);
									mXMPPManager.login(mLoginBean,TokenUtil.getToken());
								}else{
									//没有登陆保存到本地的帐号,告诉主界面跳转到登陆界面
									Intent intent = new Intent("com.jd.cxb.NoAccount.back.action");
									mContext.sendBroadcast(intent);
								}
								return;
							}
						}
						break;
					// Guest requests start an anonymous login and return without running the
					// callback here.
					case PreProccessListener.GUEST_TYPE:
						mXMPPManager.guestLogin();
						return;
					// LOGIN_REGST_TYPE, LOGOUT_TYPE and any other value end up here: only a guest
					// session is logged out and rechecked, otherwise the callback runs below.
					default:
						if(mXMPPManager.getmConnection().isAnonymous()){
							//注销游客登陆后重新检查
							mXMPPManager.logout();
							preProccess(mContext, mPreProccessListener);
							return;
						}
						break;
					}
					// Reads the static listener, not the parameter; the flag is set before the
					// call so a listener that re-enters preProccess is not called back twice.
					if(NotificationService.mPreProccessListener!=null&&!NotificationService.mPreProccessListener.isAlreadyDone){
						NotificationService.mPreProccessListener.isAlreadyDone=true;
						NotificationService.mPreProccessListener.preProccessDone();
					}
				}else{
					//XMPP未连接,重新初始化
					if (mXMPPManager != null) {
						// The connection is missing or down, so the old manager is disconnected
						// and its executor shut down before init builds new ones; no callback runs
						// on this pass.
						mXMPPManager.disConnect(false);
					}
					if (myInstance.executorService != null) {
						myInstance.executorService.shutdown();
					}
					myInstance.init ();
				}
			}else{
				//启动
				Intent intent = new Intent(mContext, NotificationService.class);
				// The service is not running or was stopped, so it is only started and its
				// onCreate runs init; the callback is not run on this pass.
				mContext.startService(intent);
			}
		}
	}
}
