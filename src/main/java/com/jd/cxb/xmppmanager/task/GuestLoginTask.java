/*
 * Logs the shared connection in anonymously if it is not yet authenticated, then calls runTask.
 * After the first success, it tells NotificationService's pre-process listener that setup is done.
 */
package com.jd.cxb.xmppmanager.task;

import android.util.Log;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.service.NotificationService;

import org.jivesoftware.smack.XMPPException;

public class GuestLoginTask implements Runnable {

	private static final String TAG = "GuestLoginTask";
	private XMPPManager mXmppManager;

	public GuestLoginTask(XMPPManager mXmppManager) {
		super();
		this.mXmppManager = mXmppManager;

	}

	@Override
	public void run() {

		try {
			Log.i(TAG, "GuestLoginTask run.....start");
			if (!mXmppManager.getmConnection().isAuthenticated()) {
				mXmppManager.getmConnection().loginAnonymously();
			}

			Log.i(TAG, "openfire guest login success......");
			mXmppManager.runTask();
			// isAlreadyDone is set before preProccessDone, so later runs skip the callback. After
			// an XMPPException the listener is not called at all.
			if(NotificationService.mPreProccessListener!=null&&!NotificationService.mPreProccessListener.isAlreadyDone){
				NotificationService.mPreProccessListener.isAlreadyDone=true;
				NotificationService.mPreProccessListener.preProccessDone();
			}
			Log.i(TAG, "GuestLoginTask run.....end");
		} catch (XMPPException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}

}
