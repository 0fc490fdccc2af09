/*
 * Sends the search text as the message of one GET IQ tagged SearchFriend, with jdid and token
 * identifying the user, then calls runTask on the manager, and also when encoding fails.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 搜索好友
 *
 */
public class SearchFriendTask implements Runnable {
	
	private static final String TAG = "SetClassAdminTask";

	private XMPPManager mXmppManager;
	
	private String content;
	private String jdid;
	private String token;
	
	public SearchFriendTask(XMPPManager xmppmanager, String jdid, String content, String token) {
		super();
		this.mXmppManager = xmppmanager;
		this.content = content;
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
				niq.setId("SearchFriend");
				niq.setToken(token);
				niq.setJdid(jdid);
				
				// The text is sent URL-encoded as GBK without JSON wrapping, so "li ming" goes out
				// as li+ming. content must be non-null, because URLEncoder.encode throws
				// NullPointerException on null.
				String msg = URLEncoder.encode(content, "gbk");
				niq.setMessage(msg);
				mXmppManager.getmConnection().sendPacket(niq);
				mXmppManager.runTask();
				
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}

}
