/*
 * Sends one album resource id in a NotificationIQ with the fixed id "DeletePicVideo". The message
 * is the id's decimal text, GBK percent-encoded, and the header carries the connection user, the
 * token and the jdid.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 删除用户相册图片或视频的任务类
 *
 */
public class DeletePicVideoTask implements Runnable{

	private static final String TAG = "GetCheckListTask";

	private XMPPManager mXmppManager;
	private int resId ;
	private String jdid;
	private String token ;
	
	public DeletePicVideoTask(XMPPManager mXmppManager, String jdid, int resId, String token) {
		this.mXmppManager = mXmppManager;
		this.resId = resId ;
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
			niq.setId("DeletePicVideo");  
			niq.setToken(token);
			niq.setJdid(jdid); 

			// Digits pass through URLEncoder unchanged, so resId 305 is sent as the text 305.
			String msg = URLEncoder.encode(resId+"", "gbk");
			niq.setMessage(msg);
			
			// runTask is called only after the packet has been sent.
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	}
	
}
