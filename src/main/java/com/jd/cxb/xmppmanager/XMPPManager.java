/*
 * Runs requests against a remote service and an XMPP connection one at a time, in the order
 * callers make them. Each request method bundles its arguments and this manager into a task object
 * and hands it to addTask. addTask either submits the task through the service's TaskSubmitter or
 * parks it in a first-in, first-out list, and runTask later starts the next one. Multi-user chat
 * rooms are created, joined, left and destroyed directly on the caller's thread over the shared
 * XMPPConnection. Saved login data lives in a private SharedPreferences file: checkLogin reads it
 * to log in again, and logout(true) wipes it and records the time that joinMUCRoom later uses to
 * ask for room history.
 */
package com.jd.cxb.xmppmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorbebex.bean.Advert;
import com.dorbebex.bean.BasePageEntityDTO;
import com.dorbebex.bean.Classes;
import com.dorbebex.bean.FailMsg;
import com.dorbebex.bean.GetBlogBean;
import com.dorbebex.bean.Group;
import com.dorbebex.bean.GroupMember;
import com.dorbebex.bean.InventClass;
import com.dorbebex.bean.IpResult;
import com.dorbebex.bean.LinkageList;
import com.dorbebex.bean.LoginBean;
import com.dorbebex.bean.MagazineSchoolId;
import com.dorbebex.bean.ManagerClass;
import com.dorbebex.bean.MassMsgBean;
import com.dorbebex.bean.PostSpace;
import com.dorbebex.bean.RegBean;
import com.dorbebex.bean.RegIp;
import com.dorbebex.bean.SchoolMagazine;
import com.dorbebex.bean.SetClassAdmin;
import com.dorbebex.bean.SpaceDir;
import com.dorbebex.bean.SpaceRes;
import com.dorbebex.bean.User;
import com.dorbebex.bean.UserClass;
import com.dorbebex.bean.UserMemo;
import com.jd.cxb.xmppmanager.listener.NotificationMessageListener;
import com.jd.cxb.xmppmanager.listener.NotificationPacketListener;
import com.jd.cxb.xmppmanager.listener.PersistentConnectionListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.task.BatchDelGroupUserTask;
import com.jd.cxb.xmppmanager.task.BathJoinGroupTask;
import com.jd.cxb.xmppmanager.task.CheckIPTask;
import com.jd.cxb.xmppmanager.task.CheckInventTask;
import com.jd.cxb.xmppmanager.task.CheckTask;
import com.jd.cxb.xmppmanager.task.ClickSpaceDirTask;
import com.jd.cxb.xmppmanager.task.ClickSpaceResTask;
import com.jd.cxb.xmppmanager.task.ConnectTask;
import com.jd.cxb.xmppmanager.task.CreateADTask;
import com.jd.cxb.xmppmanager.task.CreateClassTask;
import com.jd.cxb.xmppmanager.task.CreateGroupTask;
import com.jd.cxb.xmppmanager.task.CreateLinkTask;
import com.jd.cxb.xmppmanager.task.CreateLogTask;
import com.jd.cxb.xmppmanager.task.DeleteBlogTask;
import com.jd.cxb.xmppmanager.task.DeletePicVideoTask;
import com.jd.cxb.xmppmanager.task.DisConnectTask;
import com.jd.cxb.xmppmanager.task.EditClassTask;
import com.jd.cxb.xmppmanager.task.EditUserMemoTask;
import com.jd.cxb.xmppmanager.task.EditUserTask;
import com.jd.cxb.xmppmanager.task.FireClassTask;
import com.jd.cxb.xmppmanager.task.FireGroupTask;
import com.jd.cxb.xmppmanager.task.GetBlogAllListTask;
import com.jd.cxb.xmppmanager.task.GetBlogListTask;
import com.jd.cxb.xmppmanager.task.GetBlogTask;
import com.jd.cxb.xmppmanager.task.GetCheckListTask;
import com.jd.cxb.xmppmanager.task.GetCityContentTask;
import com.jd.cxb.xmppmanager.task.GetCityListTask;
import com.jd.cxb.xmppmanager.task.GetCityMagazineDetailsShowTask;
import com.jd.cxb.xmppmanager.task.GetCityMagazineDetailsTask;
import com.jd.cxb.xmppmanager.task.GetCityMagazineDetailsTypeTask;
import com.jd.cxb.xmppmanager.task.GetClassListTask;
import com.jd.cxb.xmppmanager.task.GetClassUserListTask;
import com.jd.cxb.xmppmanager.task.GetDepartmentListTask;
import com.jd.cxb.xmppmanager.task.GetHotBlogTask;
import com.jd.cxb.xmppmanager.task.GetHotSpaceTask;
import com.jd.cxb.xmppmanager.task.GetMagazineTypeCountTask;
import com.jd.cxb.xmppmanager.task.GetMagazineTypeTask;
import com.jd.cxb.xmppmanager.task.GetMyClassTask;
import com.jd.cxb.xmppmanager.task.GetPasswordTask;
import com.jd.cxb.xmppmanager.task.GetProviceListTask;
import com.jd.cxb.xmppmanager.task.GetSchoolAddressBookListTask;
import com.jd.cxb.xmppmanager.task.GetSchoolArticleMobileTask;
import com.jd.cxb.xmppmanager.task.GetSchoolArticleShowTask;
import com.jd.cxb.xmppmanager.task.GetSchoolArticleTask;
import com.jd.cxb.xmppmanager.task.GetSchoolCityListTask;
import com.jd.cxb.xmppmanager.task.GetSchoolListTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineALLTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineCityCountTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineCityShowTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineCityTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineCountTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineDetailsShowTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineDetailsTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineNoIdTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineShowTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineTypeCountTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineTypeShowTask;
import com.jd.cxb.xmppmanager.task.GetSchoolMagazineTypeTask;
import com.jd.cxb.xmppmanager.task.GetSpaceResTask;
import com.jd.cxb.xmppmanager.task.GetUserListTask;
import com.jd.cxb.xmppmanager.task.GetUserTask;
import com.jd.cxb.xmppmanager.task.GuestLoginTask;
import com.jd.cxb.xmppmanager.task.InFailMagTask;
import com.jd.cxb.xmppmanager.task.InventClassTask;
import com.jd.cxb.xmppmanager.task.JoinClassTask;
import com.jd.cxb.xmppmanager.task.LoginTask;
import com.jd.cxb.xmppmanager.task.ManageClassTask;
import com.jd.cxb.xmppmanager.task.MassMsgTask;
import com.jd.cxb.xmppmanager.task.PostSpaceResTask;
import com.jd.cxb.xmppmanager.task.PostSpaceTask;
import com.jd.cxb.xmppmanager.task.QuitClassTask;
import com.jd.cxb.xmppmanager.task.QuitGroupTask;
import com.jd.cxb.xmppmanager.task.RegistTask;
import com.jd.cxb.xmppmanager.task.SearchClassListTask;
import com.jd.cxb.xmppmanager.task.SearchDepartmentListTask;
import com.jd.cxb.xmppmanager.task.SearchFriendTask;
import com.jd.cxb.xmppmanager.task.SearchSchoolListTask;
import com.jd.cxb.xmppmanager.task.SelGroupUserTask;
import com.jd.cxb.xmppmanager.task.SendMUCMessageTask;
import com.jd.cxb.xmppmanager.task.SendMessageTask;
import com.jd.cxb.xmppmanager.task.SetClassAdminTask;
import com.jd.cxb.xmppmanager.task.TranspondSpaceInfoTask;
import com.jd.cxb.xmppmanager.task.UpdateVersionTask;
import com.jd.cxb.xmppmanager.util.JDMessage;
import com.jd.cxb.xmppmanager.util.TokenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XMPPManager {
	/**
	 * Name of the private preferences file opened in the constructor. It holds "userName",
	 * "passWord", "version", "mobileType" and "leavetime", so renaming it makes checkLogin see no
	 * saved account.
	 */
	private static final String LOGIN_SHARED = "LOGIN_SHARED";
	private static final String TAG = "XMPPManager";
	private SharedPreferences mLoginSharedPreferences;
	private NotificationService mNotificationService;
	private XMPPConnection mConnection;
	
	/**
	 * Both come from the service given to the constructor. submit may return null, and in that
	 * case the count added for that task is taken back at once.
	 */
	private NotificationService.TaskSubmitter mTaskSubmitter;
	private NotificationService.TaskTracker mTaskTracker;
	/**
	 * Future of the task most recently submitted. It is replaced on each submit and set to null in
	 * runTask before the next task is chosen.
	 */
	private Future<?> mFutureTask;
	
	private ConnectionListener mConnectionListener;
	private NotificationPacketListener mNotificationPacketListener;
	private NotificationMessageListener mNotificationMessageListener;
	
	/**
	 * Pending tasks in arrival order. This list is also the lock that guards both itself and
	 * running, so every read or write of either must stay inside synchronized (mTaskList).
	 */
	private List<Runnable> mTaskList;
	/**
	 * True from the moment a task is submitted until runTask is called for it. While it is true,
	 * addTask only appends, which keeps at most one queued task running at a time.
	 */
	private boolean running = false;

	/**
	 * The three listeners get this manager so they can reach its connection and service; here they
	 * are only built, not registered anywhere. The preferences file is opened in private mode and
	 * kept for the manager's lifetime.
	 */
	public XMPPManager(NotificationService pNotificationService) {
		mNotificationService = pNotificationService;
		mTaskSubmitter = pNotificationService.getTaskSubmitter();
		mTaskTracker =  pNotificationService.getTaskTracker();
		
		mConnectionListener = new PersistentConnectionListener(this);
		mNotificationPacketListener = new NotificationPacketListener(this);//接收消息;
		mNotificationMessageListener = new NotificationMessageListener(this);//消息状态;
		
		mTaskList = new ArrayList<Runnable>();
		
		mLoginSharedPreferences = mNotificationService.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
	}
	
	public NotificationService getmNotificationService() {
		return mNotificationService;
	}
	public void setmNotificationService(NotificationService mNotificationService) {
		this.mNotificationService = mNotificationService;
	}
	public XMPPConnection getmConnection() {
		return mConnection;
	}
	/**
	 * Replacing the connection does not close the old one here. isConnected, the room methods and
	 * checkLogin all use whichever connection is set when they run.
	 */
	public void setmConnection(XMPPConnection mConnection) {
		this.mConnection = mConnection;
	}
	public ConnectionListener getmConnectionListener() {
		return mConnectionListener;
	}
	public void setmConnectionListener(ConnectionListener mConnectionListener) {
		this.mConnectionListener = mConnectionListener;
	}
	public NotificationPacketListener getmNotificationPacketListener() {
		return mNotificationPacketListener;
	}
	public void setmNotificationPacketListener(
			NotificationPacketListener mNotificationPacketListener) {
		this.mNotificationPacketListener = mNotificationPacketListener;
	}
	public NotificationMessageListener getmNotificationMessageListener() {
		return mNotificationMessageListener;
	}
	public void setmNotificationMessageListener(
			NotificationMessageListener mNotificationMessageListener) {
		this.mNotificationMessageListener = mNotificationMessageListener;
	}
	public SharedPreferences getmLoginSharedPreferences() {
		return mLoginSharedPreferences;
	}
	/**
	 * checkLogin, logout and joinMUCRoom read the preferences through the getter, so a replacement
	 * takes effect for them immediately.
	 */
	public void setmLoginSharedPreferences(SharedPreferences mLoginSharedPreferences) {
		this.mLoginSharedPreferences = mLoginSharedPreferences;
	}
	
	/**
	 * The task is counted in the tracker before anything else is decided, so the tracker total
	 * equals the tasks waiting plus the one running. Example: add A while idle, and the tracker
	 * goes to 1, A is submitted and running becomes true. Add B next, and the tracker goes to 2
	 * and B is appended.
	 */
	private void addTask(Runnable runnable) {
		Log.i(TAG, "addTask(runnable)...");
		mTaskTracker.increase();
		synchronized (mTaskList) {
			// Both checks are needed. The list is empty while a task is running, so testing
			// isEmpty alone would start a second task beside the first.
			if (mTaskList.isEmpty() && !running) { //如果没有需要执行的任务了,则直接执行后面顺序加入的任务;
				running = true;
				mFutureTask = mTaskSubmitter.submit(runnable);
				// A null Future means nothing was scheduled, so the increment made above for this
				// task is undone.
				if (null == mFutureTask) {
					mTaskTracker.decrease();
				}
			} else {
				mTaskList.add(runnable);
			}
		}
		Log.i(TAG, "addTask(runnable)... done");
	}

	/**
	 * Marks the current task finished and starts the head of the list, if there is one. It must be
	 * called once after each submitted task ends: running is reset only here, so without that call
	 * every later addTask would just queue. Continuing the example: runTask after A removes and
	 * submits B, taking the tracker from 2 to 1. runTask after B finds the list empty, leaves
	 * running false and takes the tracker to 0.
	 */
	public void runTask(){//运行下一个任务
		Log.i(TAG, "runTask()......start");
		synchronized (mTaskList){
			running = false;
			mFutureTask = null;
			if (!mTaskList.isEmpty()) {
				// Reading and removing index 0 gives first-in, first-out order, so tasks run in
				// the order the request methods were called.
				Runnable runnable = (Runnable) mTaskList.get(0);
				mTaskList.remove(0);
				running = true;
				mFutureTask = mTaskSubmitter.submit(runnable);
				if (null == mFutureTask) {
					mTaskTracker.decrease();
				}
			}
		}
		// This decrement repays the increase made in addTask for the task that just ended. It runs
		// whether or not another task was started; if submit returned null above, the tracker
		// drops by two in one call.
		mTaskTracker.decrease();
		Log.i(TAG, "runTask()......done");
	}

	
	/**
	 * The null check comes first, so this can be called before any connection has been set.
	 */
	public boolean isConnected() {
		return ((mConnection != null) && mConnection.isConnected());
	}
	
	/** 连接openfire 
	 */
	public void connect() {
		// Connecting goes through the same queue as every request. A request added after connect()
		// therefore starts only after runTask has been called for the connect task.
		addTask(new ConnectTask(this));
	}
	
	/** 断开连接 
	 */
	public void disConnect(boolean isReturn) {
		// isReturn is passed to the task unchanged. logout(true) sends true here after wiping the
		// saved login data.
		addTask(new DisConnectTask(this, isReturn));
	}

	/** 检测IP地址是否合法 
	 * 
	 * @param JDID
	 * @param IPStr
	 * @param token
	 */
	public void checkIP(String JDID, String IPStr, String token){
		// This and every request method below only build a task and queue it. They return before
		// the request runs, and none of them returns a result.
		addTask(new CheckIPTask(this, JDID, IPStr, token));
	}
	
	/** 获取省列表 
	 * @param JDID
	 * @param token
	 */
	public void getProviceList(String JDID, String token){
		addTask(new GetProviceListTask(this, JDID, token));
	}
	
	/** 根据ID获取学校列表
	 * @param JDID
	 * @param provinceId
	 * @param token
	 */
	public void getSchoolList(String JDID, int provinceId, String token){
		addTask(new GetSchoolListTask(this, JDID, provinceId, token));
	}
	
	/** 搜索学校 
	 * 
	 * @param JDID
	 * @param mLinkageList
	 * @param token
	 */
	public void searchSchoolList(String JDID, LinkageList mLinkageList, String token){
		addTask(new SearchSchoolListTask(this, JDID, mLinkageList, token));
	}
	
	/** 根据学校ID获取系列表
	 * 
	 * @param JDID
	 * @param schoolID
	 * @param token
	 */
	public void getDepartmentList(String JDID, int schoolID, String token){
		addTask(new GetDepartmentListTask(this, JDID, schoolID, token));
	}
	
	/** 搜索系 
	 * 
	 * @param JDID
	 * @param mLinkageList
	 * @param token
	 */
	public void searchDepartmentList(String JDID, LinkageList mLinkageList, String token){
		addTask(new SearchDepartmentListTask(this, JDID, mLinkageList, token));
	}

	/**根据系ID获取班级列表
	 * 
	 * @param JDID
	 * @param mDepartmentId
	 * @param token
	 */
	public void getClassList(String JDID, int mDepartmentId, String token){
		addTask(new GetClassListTask(this, JDID, mDepartmentId, token));
	}
	
	/** 搜索班级 
	 * 
	 * @param JDID
	 * @param mLinkageList
	 * @param token
	 */
	public void searchClassList(String JDID, LinkageList mLinkageList, String token){
		addTask(new SearchClassListTask(this, JDID, mLinkageList, token));
	}
	
	/** 用户登录 
	 * 
	 * @param mLoginBean
	 * @param token
	 */
	public void login(LoginBean mLoginBean, String token){
		// checkLogin also ends up here with the saved credentials and a fresh token, so automatic
		// and manual logins queue the same way.
		addTask(new LoginTask(this, mLoginBean, token));
	}
	
	/** 用户注册
	 * 
	 * @param mRegBean
	 * @param token
	 */
	public void regist(RegBean mRegBean, String token){
		addTask(new RegistTask(this, mRegBean, token));
	}
	
	/** 编辑用户
	 * 
	 * @param JDID
	 * @param user
	 * @param token
	 */
	public void editUser(String JDID, User user, String token){
		addTask(new EditUserTask(this, JDID, user, token));
	}
	
	/**获取自己的多个班级院校系
	 * 
	 * @param JDID
	 * @param token
	 */
	public void getMyClass(String JDID, String token){
		addTask(new GetMyClassTask(this, JDID, token));
	}
	
	/**获取当前用户
	 * 
	 * @param JDID
	 * @param token
	 */
	public void getUser(String JDID, String token){
		addTask(new GetUserTask(this, JDID, token));
	}
	
	/**用户删除班级费（解散班级）
	 * 
	 * @param JDID
	 * @param classId
	 * @param token
	 */
	public void fireClass(String JDID, int classId, String token){
		addTask(new FireClassTask(this, JDID, classId, token));
	}
	
	/** 获取班级用户列表 
	 * 
	 * @param JDID
	 * @param classId
	 * @param token
	 */
	public void getClassUserList(String JDID, int classId, String token){
		addTask(new GetClassUserListTask(this, JDID, classId, token));
	}
	
	/**修改班级（管理员）
	 * 
	 * @param JDID
	 * @param classes
	 * @param token
	 */
	public void editClass(String JDID, Classes classes, String token){
		addTask(new EditClassTask(this, JDID, classes, token));
	}
	
	/**创建班级，申请班级owner
	 * 
	 * @param JDID
	 * @param classes
	 * @param token
	 */
	public void createClass(String JDID, Classes classes, String token){
		addTask(new CreateClassTask(this, JDID, classes, token));
	}
	
	/**加入班级
	 * 
	 * @param JDID
	 * @param mUserClass
	 *     加入参数:joinState（0：已加入班级，1:已提出申请，2：申请加入班级被拒绝）
	 * @param token
	 */
	public void joinClass(String JDID, UserClass mUserClass, String token){
		addTask(new JoinClassTask(this, JDID, mUserClass, token));
	}
	
	/**邀请加入班级(老师)
	 * 
	 * @param JDID
	 * @param inventClass
	 * @param token
	 */
	public void invertClass(String JDID, InventClass inventClass, String token){
		addTask(new InventClassTask(this, JDID, inventClass, token));
	}
	
	/**班级owner设置班级管理员
	 * 
	 * @param JDID
	 * @param setClassAdmin
	 * @param token
	 */
	public void setClassAdmin(String JDID, SetClassAdmin setClassAdmin, String token){
		addTask(new SetClassAdminTask(this, JDID, setClassAdmin, token));
	}
	
	/**管理班级，审核班级成员入班申请，邀请成员入班，踢出班级成员
	 * 
	 * @param JDID
	 * @param manageClass
	 * @param token
	 */
	public void manageClass(String JDID, ManagerClass manageClass, String token){
		addTask(new ManageClassTask(this, JDID, manageClass, token));
	}
	
	/**退出班级（成员，管理员，非owner）（成员退出后消息不可逆）
	 * 
	 * @param JDID
	 * @param classId
	 * @param token
	 */
	public void quitClass(String JDID, int classId, String token){
		addTask(new QuitClassTask(this, JDID, classId, token));
	}
	
	/**编辑用户备注
	 * 
	 * @param JDID
	 * @param userMemo
	 * @param token
	 */
	public void editUserMemo(String JDID, UserMemo userMemo, String token){
		addTask(new EditUserMemoTask(this, JDID, userMemo, token));
	}
	
	/**搜好友
	 * 
	 * @param JDID
	 * @param content
	 * @param token
	 */
	public void searchFriend(String JDID, String content, String token){
		addTask(new SearchFriendTask(this, JDID, content, token));
	}
	
	/**创建链接
	 * 
	 * @param JDID
	 * @param mIpResult
	 * @param token
	 */
	public void createLinkTask(String JDID, IpResult mIpResult, String token){
		addTask(new CreateLinkTask(this, JDID, mIpResult, token));
	}
	
	/** 获取空间列表 
	 * 
	 * @param JDID
	 * @param mGetBlogBean
	 * @param token
	 */
	public void getBlogListTask(String JDID, GetBlogBean mGetBlogBean, String token){
		addTask(new GetBlogListTask(this, JDID, mGetBlogBean, token));
	}
	
	/** 获取空间详情 
	 * 
	 * @param JDID
	 * @param mGetBlogBean
	 * @param token
	 */
	public void getBlogTask(String JDID, GetBlogBean mGetBlogBean, String token){
		addTask(new GetBlogTask(this, JDID, mGetBlogBean, token));
	}
	
	/** 获取空间资源，视频、图片列表 
	 * 
	 * @param JDID
	 * @param mGetBlogBean
	 * @param token
	 */
	public void getSpaceResTask(String JDID, GetBlogBean mGetBlogBean, String token){
		addTask(new GetSpaceResTask(this, JDID, mGetBlogBean, token));
	}
	
	/** 发布空间 
	 * 
	 * @param JDID
	 * @param postSpace
	 * @param token
	 */
	public void postSpace(String JDID, PostSpace postSpace, String token){
		addTask(new PostSpaceTask(this, JDID, postSpace, token));
	}
	
	/** 获取通讯录  
	 * 
	 * @param JDID
	 * @param mBasePageEntityDTO
	 * @param token
	 */
	public void getSchoolAddressBookList(String JDID,
			BasePageEntityDTO mBasePageEntityDTO, String token){
		addTask(new GetSchoolAddressBookListTask(this, JDID, mBasePageEntityDTO, token));
	}
	
	/** 热门用户
	 * 
	 * @param JDID
	 * @param typeId
	 * @param token
	 */
	public void getHotSpace(String JDID, int typeId, String token){
		addTask(new GetHotSpaceTask(this, JDID, typeId, token));
	}
	
	/** 热门空间 
	 * 
	 * @param JDID
	 * @param typeId
	 * @param token
	 */
	public void getHotBlog(String JDID, int typeId, String token){
		addTask(new GetHotBlogTask(this, JDID, typeId, token));
	}
	
	/**发布广告 
	 * 
	 * @param JDID
	 * @param mAdvert
	 * @param token
	 */
	public void createAD(String JDID, Advert mAdvert, String token){
		addTask(new CreateADTask(this, JDID, mAdvert, token));
	}
	
	/** 创建记录 
	 * 
	 * @param JDID
	 * @param mLog
	 * @param token
	 */
	public void createLog(String JDID, com.dorbebex.bean.Log mLog, String token){
		addTask(new CreateLogTask(this, JDID, mLog, token));
	}
	
	/** 找回登陆密码*/
	public void getPassword(String JDID, User mUser, String token){
		addTask(new GetPasswordTask(this, JDID, mUser, token));
	}
	
	/**
	 * 选择院校系班请求邀请码
	 * */
	public void checkInvent(String JDID, RegIp mRegIp, String token){
		addTask(new CheckInventTask(this, JDID, mRegIp, token));
	}
	
	/**点名名单
	 * */
	public void getCheckList(String JDID, int id, String token){
		addTask(new GetCheckListTask(this, JDID, id, token));
	}
	
	/**点名*/
	public void check(String JDID, UserClass userClass, String token){
		addTask(new CheckTask(this, JDID, userClass, token));
	}
	
	/** 删除图片或视频 
	 * 
	 * @param JDID
	 * @param id
	 * @param token
	 */
	public void deletePicVideo(String JDID, int id,String token){
		addTask(new DeletePicVideoTask(this, JDID, id, token));
	}
	
	/**删除自己的空间
	 * @param JDID
	 * @param id
	 * @param token
	 */
	public void deleteBlog(String JDID, int id, String token){
		addTask(new DeleteBlogTask(this, JDID, id, token));
	}
	
	/**获取类别
	 * @param school
	 */
	public void getMagazineType(String JDID,SchoolMagazine school,String token){
		// This one and getMagazineTypeCount take a SchoolMagazine, while the other magazine
		// lookups below take a MagazineSchoolId.
		addTask(new GetMagazineTypeTask(this, JDID, school, token));
	}
	
	/**获取总数量
	 * @param school
	 */
	public void getMagazineTypeCount(String JDID,SchoolMagazine school,String token){
		addTask(new GetMagazineTypeCountTask(this, JDID, school, token));
	}
	/**获取类别下的杂志
	 * @param school
	 */
	public void getSchoolMagazine(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineTask(this, JDID, school, token));
	}
	/**获取类别下的杂志用于喜就展示
	 * @param school
	 */
	public void getSchoolMagazineShow(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineShowTask(this, JDID, school, token));
	}
	/**获取类别所有数量
	 * @param school
	 */
	public void getSchoolMagazineCount(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineCountTask(this, JDID, school, token));
	}
	/**无id小编来推荐
	 * @param school
	 */
	public void getSchoolMagazineNoID(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineNoIdTask(this, JDID, school, token));
	}
	/**根据二级类别标签显示杂志
	 * @param school
	 */
	public void getSchoolMagazineType(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineTypeTask(this, JDID, school, token));
	}
	/**根据二级类别标签显示杂志展示
	 * @param school
	 */
	public void getSchoolMagazineTypeShow(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineTypeShowTask(this, JDID, school, token));
	}
	/**根据二级类别标签数量
	 * @param school
	 */
	public void getSchoolMagazineTypeCount(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineTypeCountTask(this, JDID, school, token));
	}
	/**根据城市id显示杂志
	 * @param school
	 */
	public void getSchoolMagazineCity(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineCityTask(this, JDID, school, token));
	}
	/**根据城市id显示杂志展示
	 * @param school
	 */
	public void getSchoolMagazineCityShow(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineCityShowTask(this, JDID, school, token));
	}
	/**根据城市id显示数量
	 * @param school
	 */
	public void getSchoolMagazineCityCount(String JDID,MagazineSchoolId school,String token){
		addTask(new GetSchoolMagazineCityCountTask(this, JDID, school, token));
	}
	/**查找好友
	 * @param JDID
	 * @param user
	 * @param token
	 */
	public void getUserList(String JDID, User user, String token){
		addTask(new GetUserListTask(this, JDID, user, token));
	}
	/**传播，点赞次数
	 * @param JDID
	 * @param spaceDirId
	 * @param token
	 */
	public void clickSpaceDir(String JDID, int spaceDirId, String token){
		addTask(new ClickSpaceDirTask(this, JDID, spaceDirId, token));
	}
	/***
	 * 点赞
	 * @param JDID
	 * @param spaceResId
	 * @param token
	 */
	public void clickSpaceRes(String JDID, int spaceResId, String token){
		addTask(new ClickSpaceResTask(this, JDID, spaceResId, token));
	}
	/** 转发空间
	 * @param JDID
	 * @param spaceDir
	 * @param token
	 */
	public void transpondSpaceInfo(String JDID, SpaceDir spaceDir, String token){
		addTask(new TranspondSpaceInfoTask(this, JDID, spaceDir, token));
	}
	/**
	 * The whole list goes into a single task, so it takes one slot in the queue rather than one
	 * per resource.
	 */
	public void postSpaceRes(String JDID, ArrayList<SpaceRes> spaceResList, String token){
		addTask(new PostSpaceResTask(this, JDID, spaceResList, token));
	}
	/***
	 * 城市展示
	 */
	public void GetCityMagazineDetailsShow(String JDID, MagazineSchoolId msi, String token){
		addTask(new GetCityMagazineDetailsShowTask(this, JDID, msi, token));
	}
	/***
	 * 城市详情
	 */
	public void getCityMagazineDetails(String JDID, MagazineSchoolId msi, String token){
		addTask(new GetCityMagazineDetailsTask(this, JDID, msi, token));
	}
	/***
	 * 学校展示
	 */
	public void GetSchoolMagazineDetailsShow(String JDID, MagazineSchoolId msi, String token){
		addTask(new GetSchoolMagazineDetailsShowTask(this, JDID, msi, token));
	}
	/***
	 * 学校详情
	 */
	public void getSchoolMagazineDetails(String JDID, MagazineSchoolId msi, String token){
		addTask(new GetSchoolMagazineDetailsTask(this, JDID, msi, token));
	}
	/***
	 * 学校文章
	 */
	public void getSchoolArticleShow(String JDID, String token){
		addTask(new GetSchoolArticleShowTask(this, JDID, token));
	}
	public void getSchoolArticle(String JDID, String token){
		addTask(new GetSchoolArticleTask(this, JDID, token));
	}
	/***
	 * 热门主题
	 */
	public void getCityMagazineDetailsType(String JDID, String token){
		addTask(new GetCityMagazineDetailsTypeTask(this, JDID, token));
	}
	
	/** 发送单聊消息 
	 * 
	 * @param mJDMessage
	 */
	public void sendMessage(JDMessage mJDMessage){
		// Chat messages share the queue with server requests, so a message added behind a slow
		// request waits until runTask moves past it.
		addTask(new SendMessageTask(this, mJDMessage));
	}
	
	/** 在openfire上面创建MUCRoom 
	 * 
	 * @param roomName
	 * @return 创建失败时返回null
	 */
	public MultiUserChat createMUCRoom(String roomName){
		MultiUserChat mMultiUserChat = null;
		try {
			mMultiUserChat = new MultiUserChat(getmConnection(), roomName + "@conference." + getmConnection().getServiceName());
			mMultiUserChat.create(roomName);
			// The answer form starts from the server's configuration form, and only the
			// persistent-room field is set. This lets the room outlive its last occupant.
			Form form = mMultiUserChat.getConfigurationForm();     
		    Form submitForm = form.createAnswerForm();     
		    submitForm.setAnswer("muc#roomconfig_persistentroom", true); //设置聊天室是持久聊天室，即将要被保存下来  
		    mMultiUserChat.sendConfigurationForm(submitForm); 
		} catch (XMPPException e) {
			e.printStackTrace();
			mMultiUserChat = null;
		}
		return mMultiUserChat;
	}
	
	/** 加入多人聊天室 
	 * 
	 * @param JDID
	 * @param password
	 * @param roomName
	 * @return 加入失败时返回null
	 */
	public MultiUserChat joinMUCRoom(String JDID, String password, String roomName){
		MultiUserChat mMultiUserChat = null;
		try {
			mMultiUserChat  = new MultiUserChat(getmConnection(), roomName + "@conference." + getmConnection().getServiceName());
			// A DiscussionHistory with no fields set leaves the amount of history up to the room
			// service. That is what happens when no leavetime was saved.
			DiscussionHistory history = new DiscussionHistory();  
			// leavetime is the logout time in milliseconds written by logout(true); -1 means the
			// key is absent.
			long leavetime = getmLoginSharedPreferences().getLong("leavetime", -1);
			if(leavetime != -1){
				Date date = new Date(leavetime);
				history.setSince(date);
				// With a saved leave time, history is limited three ways: messages since that
				// date, at most 20 stanzas, and the number of seconds elapsed since then. Example:
				// a leavetime 90,000 ms before now gives setSeconds(90), since the elapsed
				// milliseconds are divided by 1000 and truncated to int.
				history.setMaxStanzas(20);
				history.setSeconds((int) ((new Date().getTime() - leavetime) / 1000));
			}
			// 聊天室服务将会决定要接受的历史记录数量  
			mMultiUserChat.join(JDID, password, history, SmackConfiguration.getPacketReplyTimeout());  
			
		} catch (XMPPException e) {
			// As in createMUCRoom, failure gives null rather than a thrown exception, and JDID was
			// used as the nickname for the join.
			e.printStackTrace();
			mMultiUserChat = null;
		}
		return mMultiUserChat;
	}
	
	/** 离开多人聊天室 
	 * 
	 * @param mMultiUserChat
	 */
	public void leaveMUCRoom(MultiUserChat mMultiUserChat){
		// Runs directly on the caller's thread, not through the queue, and the argument must not
		// be null.
		mMultiUserChat.leave();
	}
	
	/** 销毁聊天室 
	 * 
	 * @param mMultiUserChat
	 */
	public boolean destoryMUCRoom(MultiUserChat mMultiUserChat){
		// Asks the server to destroy the room, passing the reason "destory" and the current user's
		// JID as the alternate address. The result is true only when no XMPPException was thrown.
		try {
			mMultiUserChat.destroy("destory", mConnection.getUser());
		} catch (XMPPException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/** 发送多人聊天消息
	 * 
	 * @param mJdMessage
	 * @param mMultiUserChat
	 */
	public void sendMUCMessage(JDMessage mJdMessage, MultiUserChat mMultiUserChat){
		// Unlike creating, joining, leaving and destroying a room, sending a room message is
		// queued like the other requests.
		addTask(new SendMUCMessageTask(this, mJdMessage, mMultiUserChat));
	}
	
	/**
	 * 用保存的账号自动登录，没有保存账号或已登录时发送广播通知
	 */
	public void checkLogin(){
		// Each key defaults to "-1", so a missing value and a stored literal "-1" are treated the
		// same.
		String userName = getmLoginSharedPreferences().getString("userName", "-1");
		String passWord = getmLoginSharedPreferences().getString("passWord", "-1");
		String version = getmLoginSharedPreferences().getString("version", "-1");
		String mobileType = getmLoginSharedPreferences().getString("mobileType", "-1");
		// If any one of the four values is missing, the service broadcasts the no-account action
		// and the connection is never touched.
		if(userName.equals("-1") || passWord.equals("-1") || version.equals("-1") || mobileType.equals("-1")){
			Intent intent = new Intent("com.jd.cxb.NoAccount.back.action");
			getmNotificationService().sendBroadcast(intent);
		} else{
			// This branch calls isAuthenticated on mConnection, so a connection must have been
			// set. An already authenticated connection gets only the already-logged-in broadcast
			// and no second login.
			if(getmConnection().isAuthenticated()){
				Intent intent = new Intent("com.jd.cxb.LoginAlready.back.action");
				getmNotificationService().sendBroadcast(intent);
			} else{
				// The saved fields are copied into a new LoginBean and passed to login with a new
				// token from TokenUtil.
				LoginBean mLoginBean = new LoginBean();
				mLoginBean.setUserName(userName);
				mLoginBean.setPassWord(passWord);
				mLoginBean.setMobileType(mobileType);
				mLoginBean.setVersion(version);
				login(mLoginBean, TokenUtil.getToken());
			}
		}
	}
	
	/**
	 * 注销
	 */
	public void logout(){
		// Disconnects without touching the saved preferences, so the next checkLogin can still log
		// in automatically.
		logout(false);
	}
	
	/**
	 * 注销
	 */
	public void logout(boolean isReturn){
		// The first commit removes every saved key. The second stores the current time in
		// milliseconds as leavetime, leaving a file that holds only that key. checkLogin then
		// reports no account, and joinMUCRoom uses the time to limit room history.
		if(isReturn){
			SharedPreferences.Editor mEditor = getmLoginSharedPreferences().edit();
			mEditor.clear();
			mEditor.commit();
			mEditor.putLong("leavetime", new Date().getTime());
			mEditor.commit();
		}
		// The preference changes above take effect at once, but the disconnect is queued behind
		// any pending tasks.
		disConnect(isReturn);
	}
	
	/**
	 * 游客登陆
	 */
	public void guestLogin(){
		// No credentials are passed; the task receives only this manager.
		addTask(new GuestLoginTask(this));
	}
	
	/**批量群发消息 
	 * 
	 * @param JDID
	 * @param massMsg
	 */
	public void MassMsg(String JDID, MassMsgBean massMsg){
		// Unlike most requests, no token is passed here.
		addTask(new MassMsgTask(this, JDID, massMsg));
	}
	
	
	/**创建共同学习群
	 * @param JDID
	 * @param token
	 */
	public void createGroup(String JDID, Group mGroup, String token){
		addTask(new CreateGroupTask(this, JDID, mGroup, token));
	}
	
	/**退出共同学习群
	 * @param JDID
	 * @param token
	 */
	public void quitGroup(String JDID, Group mGroup, String token){
		addTask(new QuitGroupTask(this, JDID, mGroup, token));
	}
	
	/**解散共同学习群
	 * @param JDID
	 * @param token
	 */
	public void fireGroup(String JDID, Group mGroup, String token){
		addTask(new FireGroupTask(this, JDID, mGroup, token));
	}
	
	/**批量踢用户
	 * @param JDID
	 * @param token
	 */
	public void batchDelGroupUser(String JDID, Group mGroup, String token){
		addTask(new BatchDelGroupUserTask(this, JDID, mGroup, token));
	}
	
	
	/**批量申请加入共同学习群
	 * @param JDID
	 * @param token
	 */
	public void bathJoinGroup(String JDID, GroupMember mGroupMember, String token){
		addTask(new BathJoinGroupTask(this, JDID, mGroupMember, token));
	}
	
	/**查询共同学习群的用户信息
	 * @param JDID
	 * @param token
	 */
	public void selGroupUser(String JDID, String token){
		addTask(new SelGroupUserTask(this, JDID, token));
	}
	
	/**
	 * 消息发送失败回传
	 */
	
	public void InFailMag(FailMsg failMsg,String token){
		// Takes no JDID, only the failed-message record and a token.
		addTask(new InFailMagTask(this,failMsg,token));
	}
	public void updateVersion(String JDID,String token){
		addTask(new UpdateVersionTask(this, JDID, token));
	}
	
	/**
	 * 获取城市列表
	 * @param JDID
	 * @param id
	 * @param token
	 */
	public void getCityList(String JDID,int id,String token){
		// The id goes to the task unchanged; this method does not check its range.
		addTask(new GetCityListTask(this,JDID,id,token));
	}
	
	public void getSchoolCityList(String JDID,int cityId,String token){
		addTask(new GetSchoolCityListTask(this,JDID,cityId,token));
	}
	
	/**
	 * 获取找杂志列表
	 * @param JDID
	 * @param mGetBlogBean
	 * @param token
	 */
	public void getBlogAllList(String JDID,GetBlogBean mGetBlogBean, String token){
		addTask(new GetBlogAllListTask(this,JDID,mGetBlogBean,token));
	}
	
	public void getSchoolMagazineALL(String JDID,MagazineSchoolId mMagazineSchoolId, String token){
		// Repeated calls are not merged: each call adds its own task, and the tasks run once each
		// in call order.
		addTask(new GetSchoolMagazineALLTask(this,JDID, mMagazineSchoolId,token));
	}
	/***
	 * 获取学校文章列表
	 * @param JDID
	 * @param mMagazineSchoolId
	 * @param token
	 */
	public void GetSchoolArticleMobile(String JDID,MagazineSchoolId mMagazineSchoolId, String token){
		addTask(new GetSchoolArticleMobileTask(this,JDID, mMagazineSchoolId,token));
	}
	
	/**
	 * 获取全国城市文章详情
	 * @param JDID
	 * @param mMagazineSchoolId
	 * @param token
	 */
	public void GetCityContent(String JDID,MagazineSchoolId mMagazineSchoolId, String token){
		// Like the other magazine lookups, the MagazineSchoolId is handed to the task as is, and
		// the call returns before the request is sent.
		addTask(new GetCityContentTask(this,JDID, mMagazineSchoolId,token));
	}
}
