/*
 * Sends one check-list request: run builds a GET NotificationIQ to a fixed recipient carrying the
 * token and jdid, puts the URL-encoded class id in the message, sends it over the manager's
 * connection and then calls runTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**获取审核列表任务*/
public class GetCheckListTask implements Runnable {
	
	private static final String TAG = "GetCheckListTask";
	
	private XMPPManager mXmppManager;
	private String jdid;
	private String token;
	/**审核类型*/
	private int mClassid;

	public GetCheckListTask(XMPPManager xmppManager, String jdid, int classid, String token) {
		this.mXmppManager = xmppManager;
		this.mClassid = classid;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("GetCheckList");
			niq.setToken(token);
			niq.setJdid(jdid);
			// The int is first turned into its decimal text, so 3 becomes "3", which URL encoding
			// leaves unchanged.
			String msg = URLEncoder.encode(mClassid+"", "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	

}
