/*
 * Logs a user in to the XMPP server and then sends the application-level login request. run
 * authenticates the shared connection when needed, saves the login fields in the manager's
 * preferences, sends a GET NotificationIQ with id "Login" carrying them as GBK URL-encoded JSON,
 * calls runTask and fires the NotificationService pre-process listener once. An XMPP login failure
 * is reported by broadcast instead. parseToJiaoDianBean turns the encoded reply into a
 * JiaoDianBean by delegating nested parts to other tasks' parsers.
 */
package com.jd.cxb.xmppmanager.task;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorbebex.bean.JiaoDianBean;
import com.dorbebex.bean.LoginBean;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求task
 */
public class LoginTask implements Runnable {
	private static final String TAG = "LoginTask";
	private XMPPManager mXmppManager;
	private LoginBean mLoginBean;
	private String token;

	public LoginTask(XMPPManager mXmppManager, LoginBean mLoginBean, String token) {
		this.mXmppManager = mXmppManager;
		this.mLoginBean = mLoginBean;
		this.token = token;
	}

	public void run() {
		try {
			Log.i(TAG, "LoginTask run.....start");
			// Skipping login on an authenticated connection lets the task run again on the same
			// connection; the application request below is still sent on each run.
			if (!mXmppManager.getmConnection().isAuthenticated()) {
				mXmppManager.getmConnection().login(mLoginBean.getUserName(),
						mLoginBean.getPassWord());
			}
			Log.i(TAG, "openfire login success......");
			// 发送登录请求
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("Login");
			niq.setToken(token);
			JSONObject mLoginJSON = new JSONObject();
			mLoginJSON.put("userName", mLoginBean.getUserName());
			mLoginJSON.put("passWord", mLoginBean.getPassWord());
			mLoginJSON.put("version", mLoginBean.getVersion());
			mLoginJSON.put("mobileType", mLoginBean.getMobileType());
			
			// The fields are saved before the request is sent, and commit writes them
			// synchronously, so they are stored even if no reply arrives.
			SharedPreferences.Editor mEditor = mXmppManager.getmLoginSharedPreferences().edit();
			mEditor.putString("userName", mLoginBean.getUserName());
			mEditor.putString("passWord", mLoginBean.getPassWord());
			mEditor.putString("version", mLoginBean.getVersion());
			mEditor.putString("mobileType", mLoginBean.getMobileType());
			mEditor.commit();

			String msg = URLEncoder.encode(mLoginJSON.toString(), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
			
			// isAlreadyDone is set before preProccessDone is called, so the listener fires at most
			// once while that flag stays true, even across repeated logins.
			if (NotificationService.mPreProccessListener != null && 
			        ! NotificationService.mPreProccessListener.isAlreadyDone) {
	            NotificationService.mPreProccessListener.isAlreadyDone=true;
	            NotificationService.mPreProccessListener.preProccessDone();
	        }
			
			Log.i(TAG, "LoginTask run.....end");
		} catch (XMPPException e) {
			mXmppManager.runTask();
			Intent intent = new Intent("com.jd.cxb.login.back.action");
			intent.putExtra("token", token);
			if (e.getXMPPError() != null && e.getXMPPError().getCondition()
					.equals(XMPPError.Condition.not_authorized.toString()))
				intent.putExtra("ResultCode", "2");
			else
				intent.putExtra("ResultCode", "0");
			mXmppManager.getmNotificationService().sendBroadcast(intent);
			e.printStackTrace();
		} catch (JSONException e) {
			mXmppManager.runTask();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			mXmppManager.runTask();
			e.printStackTrace();
		}
	}

	/**
	 * 将返回的登录结果转换为JiaoDianBean实体类
	 */
	public static JiaoDianBean parseToJiaoDianBean(String msg) {
		// Reverses the request encoding: GBK URL-decode, then parse JSON. Every key is optional,
		// so a missing key leaves the matching bean field unset; nested values are read as strings
		// and handed to the static parsers of other tasks. A decode or JSON error yields null
		// rather than a partial bean.
		try {
			msg = URLDecoder.decode(msg, "gbk");
			JSONObject mJiaoDianBeanJSON = new JSONObject(msg);
			JiaoDianBean mJiaoDianBean = new JiaoDianBean();
			if (mJiaoDianBeanJSON.has("user"))
				mJiaoDianBean.setUser(GetUserTask.parseToUser(mJiaoDianBeanJSON.getString("user")));
			if (mJiaoDianBeanJSON.has("userClassList"))
				mJiaoDianBean.setUserClassList(GetClassUserListTask.parseToUserClassList(mJiaoDianBeanJSON
								.getString("userClassList")));
			if (mJiaoDianBeanJSON.has("schoolList"))
				mJiaoDianBean.setSchoolList(GetSchoolListTask
						.parseToSchoolList(mJiaoDianBeanJSON.getString("schoolList")));
			if (mJiaoDianBeanJSON.has("departmentList"))
				mJiaoDianBean.setDepartmentList(GetDepartmentListTask.parseToDepartmentList(mJiaoDianBeanJSON
								.getString("departmentList")));
			if (mJiaoDianBeanJSON.has("spaceId"))
				mJiaoDianBean.setSpaceId(mJiaoDianBeanJSON.getInt("spaceId"));
			return mJiaoDianBean;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
