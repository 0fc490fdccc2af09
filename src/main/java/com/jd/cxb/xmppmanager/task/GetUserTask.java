/*
 * Fetches one user's profile over XMPP and maps a JSON reply onto a User. run sends a
 * NotificationIQ with the id "GetUser" whose message is just the GBK URL-encoded jdid, not JSON.
 * It then calls runTask, and does so also when encoding fails. parseToUser is static and is reused
 * by GetUserListTask for each list element.
 */
package com.jd.cxb.xmppmanager.task;

import android.util.Log;

import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTask implements Runnable {

	private static final String TAG = "GetUserTask";

	private XMPPManager mXmppManager;

	private String jdid;

	private String token;

	public GetUserTask(XMPPManager mXmppManager, String jdid, String token) {
		super();
		this.mXmppManager = mXmppManager;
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
			niq.setId("GetUser");
			niq.setToken(token);
			niq.setJdid(jdid);

			// The jdid is sent twice: once through setJdid and once as the message body, where for
			// example "ab c" travels as "ab+c".
			String msg = URLEncoder.encode(jdid, "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}

	}

	/**
	 * Decodes msg from GBK URL form, parses one JSON object and copies each known key that is
	 * present into a new User; missing keys keep the User's defaults. Returns null if decoding or
	 * parsing fails or if a present value can't be read as the requested type.
	 */
	public static User parseToUser(String msg) {

		try {
			// Decodes a separate time only for the log, so the logged text is the same text that
			// is parsed next.
			Log.i("login return", URLDecoder.decode(msg, "gbk"));
			msg = URLDecoder.decode(msg, "gbk");
			JSONObject mUserJSON = new JSONObject(msg);
			User user = new User();
			if (mUserJSON.has("jdid")) {
				user.setJdid(mUserJSON.getString("jdid"));
			}
			if (mUserJSON.has("nickName")) {
				user.setNickName(mUserJSON.getString("nickName"));
			}

			if (mUserJSON.has("userId")) {
				user.setUserId(mUserJSON.getInt("userId"));
			}

			if (mUserJSON.has("userEmail")) {
				user.setUserEmail(mUserJSON.getString("userEmail"));
			}
			if (mUserJSON.has("userName")) {
				user.setUserName(mUserJSON.getString("userName"));
			}
			if (mUserJSON.has("userPhone")) {
				user.setUserPhone(mUserJSON.getString("userPhone"));
			}
			
			if (mUserJSON.has("gender")) {
				user.setGender(mUserJSON.getString("gender"));
			}

			if (mUserJSON.has("userRemark")) {
				user.setUserRemark(mUserJSON.getString("userRemark"));
			}

			if (mUserJSON.has("realName")) {
				user.setRealName(mUserJSON.getString("realName"));
			}

			if (mUserJSON.has("regTime")) {
				user.setRegTime(mUserJSON.getString("regTime"));
			}

			if (mUserJSON.has("pinYin")) {
				user.setPinYin(mUserJSON.getString("pinYin"));
			}

			if (mUserJSON.has("verId")) {
				user.setVerId(mUserJSON.getString("verId"));
			}
			
			if (mUserJSON.has("userImg")) {
				user.setUserImg(mUserJSON.getString("userImg"));
			}
			return user;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
