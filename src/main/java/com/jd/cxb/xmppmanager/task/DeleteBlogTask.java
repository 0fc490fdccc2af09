/*
 * Sends a single blog id to the XMPP service in a NotificationIQ with the fixed id "DeleteBlog".
 * The message is the id's decimal text, percent-encoded as GBK. The header carries the
 * connection's current user, the token and the jdid. runTask is called after the send, and also if
 * encoding fails.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 删除用户日志的任务类
 *
 */
public class DeleteBlogTask implements Runnable{

	private static final String TAG = "DeleteBlogTask";

	private XMPPManager mXmppManager;
	private int blogID ;
	private String jdid;
	private String token ;
	
	public DeleteBlogTask(XMPPManager mXmppManager, String jdid, int blogID, String token) {
		this.mXmppManager = mXmppManager;
		this.blogID = blogID ;
		this.jdid = jdid;
		this.token = token ;
 	}
	
	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("xmpp-service.example");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("DeleteBlog");  
			niq.setToken(token);
			niq.setJdid(jdid); 

			// The int is sent as its decimal text; URLEncoder leaves digits and '-' unescaped, so
			// 42 goes out as 42 and -7 as -7.
			String msg = URLEncoder.encode(blogID+"", "gbk");
			niq.setMessage(msg);
			
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
			
		} catch (UnsupportedEncodingException e) {
			// A charset failure skips the send but still calls runTask.
			e.printStackTrace();
			mXmppManager.runTask();
		} 
	}
	
}
