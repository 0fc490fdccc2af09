/*
 * Sends an IpResult as GBK percent-encoded JSON in a NotificationIQ with the fixed id
 * "CreateLink". The header uses the connection's current user as sender, plus the token and jdid
 * fixed at construction. After the send, runTask is called on the manager, and it is also called
 * from each catch when the payload cannot be built.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.IpResult;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建链接用的任务类
 *
 */
public class CreateLinkTask implements Runnable{

	private static final String TAG = "CreateLinkTask";

	private XMPPManager mXmppManager;
	private IpResult mIpResult;
	private String jdid;
	private String token ;
	
	public CreateLinkTask(XMPPManager mXmppManager, String jdid, IpResult mIpResult, String token) {
		this.mXmppManager = mXmppManager;
		this.mIpResult = mIpResult;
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
			niq.setId("CreateLink");
			niq.setToken(token);
			niq.setJdid(jdid);
			
			// Seven IpResult fields are sent; the address goes under the key "Ip", with a capital
			// I, so whoever reads it must use that exact spelling.
			JSONObject mIpResultJSON = new JSONObject();
			mIpResultJSON.put("classId", mIpResult.getClassId());
			mIpResultJSON.put("departmentId", mIpResult.getDepartmentId());
			mIpResultJSON.put("mobileType", mIpResult.getMobileType());
			mIpResultJSON.put("provinceId", mIpResult.getProvinceId());
			mIpResultJSON.put("schoolId", mIpResult.getSchoolId());
			mIpResultJSON.put("Ip", mIpResult.getIp());
			mIpResultJSON.put("downloadURL", mIpResult.getDownloadURL());

			String msg = URLEncoder.encode(mIpResultJSON.toString(), "gbk");
			niq.setMessage(msg);
			
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
			
		} catch (JSONException e) {
			// Either failure prints the trace and calls runTask without sending anything.
			e.printStackTrace();
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}
	
}
