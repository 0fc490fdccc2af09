/*
 * Updates the connected user's account in two steps. When the User carries a non-empty password,
 * it first changes the XMPP account password. It then sends the full profile as GBK
 * percent-encoded JSON in a GET IQ. After the send, and after any caught JSON, encoding or XMPP
 * error, it calls runTask on the manager, so the manager is called back on each of these paths.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.User;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class EditUserTask implements Runnable {
		private static final String TAG = "EditUserTask";
		private String jdid;
		private String token;
		private XMPPManager mXmppManager;
		private User mUser;

		public EditUserTask(XMPPManager XmppManager, String jdid, User mUser,
				String token) {
			super();
			this.mXmppManager = XmppManager;
			this.mUser = mUser;
			this.jdid = jdid;
			this.token = token;
		}

		@Override
		public void run() {
			try {
				// Null and empty passwords both skip the change. The password change comes before
				// the IQ is built, so if it throws XMPPException the profile IQ is never sent.
				if (mUser.getUserPwd() != null && !mUser.getUserPwd().equals("")) {
					mXmppManager.getmConnection().getAccountManager()
							.changePassword(mUser.getUserPwd());
				}
				NotificationIQ niq = new NotificationIQ();
				niq.setTo("jiaodian1.openfire");
				niq.setFrom(mXmppManager.getmConnection().getUser());
				niq.setType(IQ.Type.GET);
				niq.setJdid(jdid);
				niq.setId("EditUser");
				niq.setToken(token);

				// Sixteen profile fields go into one flat object. The key RegTime keeps its
				// capital R, unlike the other keys, so the receiving side has to match that
				// spelling.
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
				String msg = URLEncoder.encode(mUserObject.toString(), "gbk");
				niq.setMessage(msg);
				mXmppManager.getmConnection().sendPacket(niq);
				mXmppManager.runTask();
			} catch (JSONException e) {
				e.printStackTrace();
				mXmppManager.runTask();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mXmppManager.runTask();
			} catch (XMPPException e) {
				e.printStackTrace();
				mXmppManager.runTask();
			}
		}
	}
