/*
 * Sends a one-shot join-class request: run builds a NotificationIQ of type GET with id
 * "JoinClass", addressed to the fixed service JID and sent from the current connection user. It
 * carries the caller's jdid and token as IQ attributes and the UserClass fields as a GBK
 * URL-encoded JSON object, then hands control back to the manager through runTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.UserClass;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入班级请求task
 */
public class JoinClassTask implements Runnable {
	private static final String TAG = "JoinClassTask";
	private XMPPManager mXmppManager;
	private UserClass mUserClass;
	private String jdid;
	private String token;

	public JoinClassTask(XMPPManager mXmppManager, String jdid,
			UserClass mUserClass, String token) {
		this.mXmppManager = mXmppManager;
		this.mUserClass = mUserClass;
		this.jdid = jdid;
		this.token = token;
	}

	public void run() {
		try {
			// 发送加入班级请求
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("JoinClass");
			niq.setToken(token);
			niq.setJdid(jdid);
			// Keys mirror the UserClass getters one to one; with org.json, a null value passed to
			// put drops that key instead of writing null.
			JSONObject mUserClassJSON = new JSONObject();
			mUserClassJSON.put("classId", mUserClass.getClassId());
			mUserClassJSON.put("addTime", mUserClass.getAddTime());
			mUserClassJSON.put("brief", mUserClass.getBrief());
			mUserClassJSON.put("className", mUserClass.getClassName());
			mUserClassJSON.put("ifAdd", mUserClass.getIfAdd());
			mUserClassJSON.put("ifAdmin", mUserClass.getIfAdmin());
			mUserClassJSON.put("ifCheck", mUserClass.getIfCheck());
			mUserClassJSON.put("ifCreator", mUserClass.getIfCreator());
			mUserClassJSON.put("jdid", mUserClass.getJdid());
			mUserClassJSON.put("nickName", mUserClass.getNickName());
			mUserClassJSON.put("userName", mUserClass.getUserName());
			mUserClassJSON.put("inJdid", mUserClass.getInJdid());
			mUserClassJSON.put("userRemark", mUserClass.getUserRemark());
			// The whole JSON text is URL-encoded with GBK, so {"classId":5} becomes
			// %7B%22classId%22%3A5%7D; the reply parsers in the other tasks decode with the same
			// charset.
			String msg = URLEncoder.encode(mUserClassJSON.toString(), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
