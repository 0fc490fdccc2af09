/*
 * Sends one XMPP GET packet named GetSchoolArticleShow that carries only token and jdid, then
 * calls the manager's runTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import org.jivesoftware.smack.packet.IQ;

public class GetSchoolArticleShowTask implements Runnable {
	private static final String TAG = "GetSchoolAddressBookListTask";

	private XMPPManager mXmppManager;

	private String jdid;
	private String token;// 令牌

	public GetSchoolArticleShowTask(XMPPManager mXmppManager, String jdid,
			String token) {
		this.mXmppManager = mXmppManager;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {

		NotificationIQ niq = new NotificationIQ();
		niq.setTo("jiaodian1.openfire");
		// The sender is read from the manager's connection, which must already be set when run
		// executes.
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);

		niq.setId("GetSchoolArticleShow");
		niq.setToken(token);
		niq.setJdid(jdid);

		// The packet has no message body, so no encoding or JSON step can fail before sending.
		mXmppManager.getmConnection().sendPacket(niq);

		mXmppManager.runTask();

	}

}
