/*
 * Sends a GET NotificationIQ for hot blog entries, carrying jdid, token and the type id as a GBK
 * URL-encoded message, then calls runTask on the manager on both the success and the
 * encoding-failure path.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class GetHotBlogTask implements Runnable {
	private static final String TAG = "GetBlogListTask";
	private XMPPManager mXmppManager;
	private int typeID;

	private String jdid;
	private String token;

	public GetHotBlogTask(XMPPManager xmppManager, String jdid, int typeID, String token) {
		this.mXmppManager = xmppManager;
		this.typeID = typeID;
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
			niq.setId("GetHotBlog");
			niq.setToken(token);
			niq.setJdid(jdid);

			// A type id of 2 goes out as "2"; only an unsupported charset can make this throw.
			String msg = URLEncoder.encode(typeID + "", "gbk");
			niq.setMessage(msg);

			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}
}
