/*
 * Sends a user memo edit to the server as a GET IQ, and through the static parseToUserMemo turns
 * such a message back into a UserMemo. run copies classid, friendId and memo into a JSON object,
 * percent-encodes its text with GBK and sends it on the manager's connection. It then calls
 * runTask on the manager, both after the send and after each caught error. parseToUserMemo undoes
 * those two steps, so both sides must keep the same charset and key names.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.UserMemo;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class EditUserMemoTask implements Runnable {
		private static final String TAG = "ManageClassTask";
		private String jdid;
		private String token;
		private UserMemo mUserMemo;
		private XMPPManager mXmppManager;

		public EditUserMemoTask(XMPPManager XmppManager, String jdid,
				UserMemo mUserMemo, String token) {
			super();
			this.mXmppManager = XmppManager;
			this.mUserMemo = mUserMemo;
			this.jdid = jdid;
			this.token = token;
		}

		@Override
		public void run() {
			try {

				NotificationIQ niq = new NotificationIQ();

				niq.setTo("jiaodian1.openfire");
				// The sender is read from the live connection when run executes, not when the task
				// is built.
				niq.setFrom(mXmppManager.getmConnection().getUser());
				niq.setType(IQ.Type.GET);
				niq.setId("EditUserMemo");
				niq.setToken(token);
				niq.setJdid(jdid);

				JSONObject mUserMemoJSON = new JSONObject();
				mUserMemoJSON.put("classid", mUserMemo.getClassid());
				mUserMemoJSON.put("friendId", mUserMemo.getFriendId());
				mUserMemoJSON.put("memo", mUserMemo.getMemo());
				// URLEncoder percent-encodes the JSON's GBK bytes, so text starting {"classid":3
				// becomes %7B%22classid%22%3A3, and the receiver must decode with the same
				// charset.
				String msg = URLEncoder.encode(mUserMemoJSON.toString(), "gbk");
				niq.setMessage(msg);
				mXmppManager.getmConnection().sendPacket(niq);
				mXmppManager.runTask();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mXmppManager.runTask();
			} catch (JSONException e) {
				e.printStackTrace();
				mXmppManager.runTask();
			}
		}

		public static UserMemo parseToUserMemo(String msg) {
			try {
				String mUserMemoJsonString = URLDecoder.decode(msg, "gbk");

				JSONObject mUserMemoJSON = new JSONObject(mUserMemoJsonString);
				UserMemo mUserMemo = new UserMemo();

				// Every key is optional, and a missing one leaves that field unset. A classid that
				// is not an integer throws JSONException, and either caught exception makes the
				// method return null.
				if (mUserMemoJSON.has("classid")) {
					mUserMemo.setClassid(mUserMemoJSON.getInt("classid"));
				}
				if (mUserMemoJSON.has("friendId")) {
					mUserMemo.setFriendId(mUserMemoJSON.getString("friendId"));
				}
				if (mUserMemoJSON.has("memo")) {
					mUserMemo.setMemo(mUserMemoJSON.getString("memo"));
				}
				return mUserMemo;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
