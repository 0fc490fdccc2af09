/*
 * Sends one group member's details as a GET notification IQ. The member, plus an optional list of
 * jdids, is turned into a JSON object, URL-encoded in GBK and stored as the IQ message. After the
 * packet is sent, the manager's runTask is called. The caller's jdid and token go in their own IQ
 * fields, separate from the member's own jdid inside the JSON.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.GroupMember;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BathJoinGroupTask implements Runnable {

	private static final String TAG = "BathJoinGroupTask";

	private XMPPManager mXmppManager;
	private GroupMember mGroupMember;
	private String jdid;
	private String token;

	public BathJoinGroupTask(XMPPManager mXmppManager, String jdid,
			GroupMember mGroupMember, String token) {
		this.mXmppManager = mXmppManager;
		this.mGroupMember = mGroupMember;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {

		try {
			NotificationIQ niq = new NotificationIQ();

			niq.setTo("push1.example");

			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("BathJoinGroup");
			niq.setToken(token);
			niq.setJdid(jdid);

			// Each getter's value becomes one key. With org.json, a null value leaves its key out
			// of the object.
			JSONObject mGroupMemberJSON = new JSONObject();
			mGroupMemberJSON.put("groupId", mGroupMember.getGroupId());
			mGroupMemberJSON.put("addTime", mGroupMember.getAddTime());
			mGroupMemberJSON.put("groupName", mGroupMember.getGroupName());
			mGroupMemberJSON.put("ifAdmin", mGroupMember.getIfAdmin());
			mGroupMemberJSON.put("ifCheck", mGroupMember.getIfCheck());
			mGroupMemberJSON.put("ifCreator", mGroupMember.getIfCreator());
			mGroupMemberJSON.put("ifDismiss", mGroupMember.getIfDismiss());
			mGroupMemberJSON.put("jdid", mGroupMember.getJdid());
			mGroupMemberJSON.put("nickName", mGroupMember.getNickName());
			mGroupMemberJSON.put("userName", mGroupMember.getUserName());
			mGroupMemberJSON.put("userImg", mGroupMember.getUserImg());

			// jdidList is written only when the member holds a non-null list. The list keeps its
			// order, so ["x","y"] stays ["x","y"].
			if (mGroupMember.getJdidList() != null) {

				List<String> mGroupMemberList = mGroupMember.getJdidList();
				JSONArray mGroupMemberListJSON = new JSONArray();

				for (int i = 0; i < mGroupMemberList.size(); i++) {
					mGroupMemberListJSON.put(mGroupMemberList.get(i));
				}
				mGroupMemberJSON.put("jdidList", mGroupMemberListJSON);
			}

			// GBK URL-encoding escapes the JSON punctuation, so {"k":2} is sent as
			// %7B%22k%22%3A2%7D.
			String msg = URLEncoder.encode(mGroupMemberJSON.toString(),
					"gbk");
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
