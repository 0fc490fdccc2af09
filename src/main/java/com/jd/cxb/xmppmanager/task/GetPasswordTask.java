/*
 * Sends one XMPP GET packet named GetPassword whose message is a User bean's fields, including the
 * userPwd value, written as JSON and then URL-encoded with GBK. run takes the sender from the
 * manager's connection and stamps the stored token and jdid on the packet. It then copies the bean
 * into a JSONObject, sends it and calls the manager's runTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class GetPasswordTask implements Runnable {
	private static final String TAG = "GetPasswordTask";

	private XMPPManager mXmppManager;

	private String jdid;
	private String token;// 令牌
	private User mUser;

	public GetPasswordTask(XMPPManager mXmppManager, String jdid, User mUser,
			String token) {
		this.mXmppManager = mXmppManager;
		this.jdid = jdid;
		this.mUser = mUser;
		this.token = token;
	}

	@Override
	public void run() {

		try {

			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);

			niq.setId("GetPassword");
			niq.setToken(token);
			niq.setJdid(jdid);

			// Keys are sent exactly as spelled, including RegTime with a capital R, so renaming
			// one changes the message; a getter that returns null drops its key.
			JSONObject mUserObject = new JSONObject();

			mUserObject.put("userId", mUser.getUserId());
			mUserObject.put("userName", mUser.getUserName());
			mUserObject.put("userPwd", mUser.getUserPwd());
			mUserObject.put("userImg", mUser.getUserImg());
			mUserObject.put("userPhone", mUser.getUserPhone());
			mUserObject.put("userEmail", mUser.getUserEmail());
			mUserObject.put("userRemark", mUser.getUserRemark());

			mUserObject.put("RegTime", mUser.getRegTime());
			mUserObject.put("nickName", mUser.getNickName());
			mUserObject.put("jdid", mUser.getJdid());

			mUserObject.put("phoneType", mUser.getPhoneType());
			mUserObject.put("phoneModel", mUser.getPhoneModel());
			mUserObject.put("phoneImei", mUser.getPhoneImei());

			mUserObject.put("verId", mUser.getVerId());
			mUserObject.put("gender", mUser.getGender());
			mUserObject.put("realName", mUser.getRealName());

			// Encodes with GBK, so for example {"gender":1} is sent as %7B%22gender%22%3A1%7D.
			String msg = URLEncoder.encode(mUserObject.toString(), "gbk");

			niq.setMessage(msg);

			mXmppManager.getmConnection().sendPacket(niq);

			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an encoding failure runTask is still called even though no packet was sent; on a
			// JSON failure only the stack trace is printed.
			mXmppManager.runTask();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
