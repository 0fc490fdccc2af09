/*
 * Reports one log record to an XMPP service as an IQ packet. It builds a GET NotificationIQ to a
 * fixed service address, with the connection's current user as sender and the token and jdid
 * attached, then serializes the Log fields to JSON. The JSON is URL-encoded in GBK and sent.
 * Afterwards runTask is called on the manager, whether the send went through or a JSON or encoding
 * error was caught.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.Log;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建日志用的任务类
 *
 */
public class CreateLogTask implements Runnable{

	private static final String TAG = "CreateLogTask";

	private XMPPManager mXmppManager;
	private Log mLog ;
	private String jdid;
	private String token ;
	
	public CreateLogTask(XMPPManager mXmppManager, String jdid, Log mLog, String token) {
		this.mXmppManager = mXmppManager;
		this.mLog = mLog ;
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
			niq.setId("CreateLog");
			niq.setToken(token);
			niq.setJdid(jdid);
			
			JSONObject mLogJSON = new JSONObject();
			mLogJSON.put("detail", mLog.getDetail());
			mLogJSON.put("id", mLog.getId());
			mLogJSON.put("operate", mLog.getOperate());
			mLogJSON.put("operateTime", mLog.getOperateTime());
			mLogJSON.put("operateUser", mLog.getOperateUser());

			// URLEncoder turns each space into "+" and each GBK byte of a non-ASCII character into
			// a %XX escape, so the receiver must decode with GBK.
			String msg = URLEncoder.encode(mLogJSON.toString(), "gbk");
			niq.setMessage(msg);
			
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Each catch branch calls runTask as the success path does, so it is still reached
			// when building the message fails.
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}
	
}
