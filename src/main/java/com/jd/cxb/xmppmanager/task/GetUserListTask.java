/*
 * Requests a page of users over XMPP and parses the reply into User objects. run copies the User's
 * profile, device and paging fields into JSON, GBK URL-encodes the text and sends it in a
 * NotificationIQ with the id "GetUserList", then calls runTask. parseToUserList decodes the reply
 * as a JSON array and hands each element to GetUserTask.parseToUser, so both classes share one
 * mapping from JSON to User.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserListTask implements Runnable {

	private static final String TAG = "CheckInventTask";

	private XMPPManager mXmppManager;

	private String jdid;

	private String token;

	private User mUser;

	public GetUserListTask(XMPPManager mXmppManager, String jdid, User mUser,
			String token) {
		super();
		this.mXmppManager = mXmppManager;
		this.mUser = mUser;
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
			niq.setId("GetUserList");
			niq.setToken(token);
			niq.setJdid(jdid);

			JSONObject mUserObject = new JSONObject();

			// All nineteen keys are written whether or not the User set them, and any getter
			// returning null leaves its key out of the JSON.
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
			mUserObject.put("currentPage", mUser.getCurrentPage());
			mUserObject.put("pageSize", mUser.getPageSize());
			mUserObject.put("recordCount", mUser.getRecordCount());

			String msg = URLEncoder.encode(mUserObject.toString(), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the outer decode or the array parse fails, and an empty list for "[]". The
	 * result keeps the reply's element order.
	 */
	public static ArrayList<User> parseToUserList(String msg) {
		try {
			msg = URLDecoder.decode(msg, "gbk");
			JSONArray mUserListJSON = new JSONArray(msg);
			ArrayList<User> list = new ArrayList<User>();
			for (int i = 0; i < mUserListJSON.length(); i++) {
				// Each element is turned back into JSON text and passed to parseToUser, which
				// URL-decodes and parses it again. If that call returns null, the null is added to
				// the list as it is.
				User u = GetUserTask.parseToUser(((JSONObject) mUserListJSON
						.opt(i)).toString());
				list.add(u);
			}

			return list;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
