/*
 * Sends one IQ of type GET to the fixed service address, asking that the user identified by jdid
 * and token leave a class, with the class id as the message, then hands control back to the
 * manager through runTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

/**
 * 退出班级
 *
 */
public class QuitClassTask implements Runnable {
	
	private static final String TAG = "ManageClassTask";

	private XMPPManager mXmppManager;
	
	private int classid;
	private String jdid;
	private String token;
	
	public QuitClassTask(XMPPManager xmppmanager, String jdid,int classid, String token) {
		super();
		this.mXmppManager = xmppmanager;
		this.classid = classid;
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
			niq.setId("QuitClass");
			niq.setToken(token);
			niq.setJdid(jdid);
			
			// An int encodes to its own decimal text, so class 42 is sent as 42, because
			// URLEncoder leaves digits and a leading minus unchanged.
			String msg = URLEncoder.encode(classid+"", "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}

}
