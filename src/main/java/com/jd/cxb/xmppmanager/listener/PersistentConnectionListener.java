/*
 * Reacts to XMPP connection events for one XMPPManager. A normal close records the time in the
 * login preferences. A close on error either reports that there is no network, reports a login
 * conflict, or drops the connection and connects again. The reconnection callbacks only log.
 */
package com.jd.cxb.xmppmanager.listener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NetworkReceiver;

import java.util.Date;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 连接的监听类，监听连接异常并断开
 */
public class PersistentConnectionListener implements ConnectionListener {
	// 引用外部的XMPPManager类
	private final XMPPManager mXMPPManager;
	// 日志输出TAG
	private static final String TAG = "PersistentConnectionListener";

	// 带参构造方法
	public PersistentConnectionListener(XMPPManager xmppManager) {
		this.mXMPPManager = xmppManager;
	}

	@Override
	public void connectionClosed() {
		//记录断开连接的时间
		SharedPreferences.Editor mEditor=mXMPPManager.getmLoginSharedPreferences().edit();
		// Stored under "leavetime" as milliseconds since the epoch; commit writes synchronously
		// before returning.
		mEditor.putLong("leavetime", new Date().getTime());
		mEditor.commit();
		Log.i(TAG, "connectionClosed()...");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.i(TAG, "connectionClosedOnError()...");
		//如果没有网络,则不尝试重新登陆
		if(!NetworkReceiver.checkNetwork(mXMPPManager.getmNotificationService())){
			//发送没有可用的网络的广播
			Intent intent = new Intent("com.jd.cxb.NoNetWork.back.action");
			mXMPPManager.getmNotificationService().sendBroadcast(intent);
			Log.i(TAG, "没有网络 ");
		}else{
			// 断开当前连接
			if(mXMPPManager.getmConnection()!=null&&mXMPPManager.getmConnection().isConnected()){
				mXMPPManager.getmConnection().disconnect();
				
			}
			//如果是被挤下线
			if("stream:error (conflict)".equals(e.getMessage())){
				//发送帐号在别处登陆的广播
				Intent intent = new Intent("com.jd.cxb.LoginConflict.back.action");
				mXMPPManager.getmNotificationService().sendBroadcast(intent);
				Log.i(TAG, "登陆冲突 ");
			}else{//否则重连
				// Any other error, including one whose message is null, leads straight to a fresh
				// connect.
				mXMPPManager.connect();
				
			}
		}
		
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.d(TAG, "reconnectingIn()...");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.i(TAG, "reconnectionFailed()...");
	}

	@Override
	public void reconnectionSuccessful() {
		Log.i(TAG, "reconnectionSuccessful()...");
	}
}
