/*
 * Sends one request with no message payload under the packet id GetCityMagazineDetailsType: run
 * builds a GET NotificationIQ to a fixed recipient with the connection's user, the token and jdid,
 * sends it and then calls runTask. No exception is caught, so anything thrown by the connection
 * leaves run before runTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 
 * 获取杂志集类型任务
 * 
 */
public class GetCityMagazineDetailsTypeTask implements Runnable {
	
	private static final String TAG = "GetCityMagazineDetailsTypeTask";
	
	private XMPPManager mXmppManager;
	private String jdid;
	private String token;

	public GetCityMagazineDetailsTypeTask(XMPPManager xmppManager, String jdid, String token) {
		this.mXmppManager = xmppManager;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("jiaodian1.openfire");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("GetCityMagazineDetailsType");
		niq.setToken(token);
		niq.setJdid(jdid);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
	

}
