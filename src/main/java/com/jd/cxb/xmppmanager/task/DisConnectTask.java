/*
 * Closes the manager's XMPP connection if it is open and then calls runTask. When built with
 * isReturn true, it also broadcasts an Intent with the action "com.logout.back.action" through the
 * manager's notification service.
 */
package com.jd.cxb.xmppmanager.task;

import android.content.Intent;
import android.util.Log;

import com.jd.cxb.xmppmanager.XMPPManager;

/**
 * 断开连接用的任务
 *
 */
public class DisConnectTask implements Runnable {

	private static final String TAG = "DisConnectTask";

	private XMPPManager mXmppManager;
	private boolean isReturn ;
	
	public DisConnectTask(XMPPManager mXmppManager, boolean isReturn) {
		this.mXmppManager = mXmppManager;
		this.isReturn = isReturn ;
	}

	@Override
	public void run() {
		// Disconnect the connection.
		if (mXmppManager.isConnected()) {
			Log.i(TAG, "DisConnection()... run()");
			// The manager's notification listener is unregistered before disconnect, so it is no
			// longer attached to this connection once it closes.
			mXmppManager.getmConnection().removePacketListener(mXmppManager.getmNotificationPacketListener());
			mXmppManager.getmConnection().disconnect();
		}
		// runTask is called even when no connection was open, and always before the optional
		// broadcast.
		mXmppManager.runTask();
		if(isReturn){
			Intent intent = new Intent("com.logout.back.action");
			mXmppManager.getmNotificationService().sendBroadcast(intent);
		}
	}
}
