/*
 * Sends one directory id as the message of a GET notification IQ with id "ClickSpaceDir", then
 * calls the manager's runTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class ClickSpaceDirTask implements Runnable {

	private static final String TAG = "GetCheckListTask";

	private XMPPManager mXmppManager;
	private int spaceDirId;
	private String jdid;
	private String token;

	public ClickSpaceDirTask(XMPPManager mXmppManager, String jdid,
			int spaceDirId, String token) {
		this.mXmppManager = mXmppManager;
		this.spaceDirId = spaceDirId;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {

		try {
			NotificationIQ niq = new NotificationIQ();

			niq.setTo("push1.example");

			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("ClickSpaceDir");
			niq.setToken(token);
			niq.setJdid(jdid);
			// The int is turned into decimal text before encoding. For example, 42 gives "42" and
			// -3 gives "-3", and neither is changed by URL-encoding because digits and '-' are
			// left as they are.
			String msg = URLEncoder.encode(this.spaceDirId + "", "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
