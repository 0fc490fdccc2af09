/*
 * Builds a GET notification IQ that carries one group as a GBK URL-encoded JSON object, sends it
 * on the manager's connection, then calls the manager's runTask. The token and jdid go in their
 * own IQ fields, beside the message body.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.Group;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchDelGroupUserTask implements Runnable {
	private static final String TAG = "DelGroupUserTask";

	private XMPPManager mXmppManager;
	private Group mGroup;
	private String jdid;
	private String token;

	public BatchDelGroupUserTask(XMPPManager mXmppManager, String jdid,
			Group mGroup, String token) {
		this.mXmppManager = mXmppManager;
		this.mGroup = mGroup;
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
			niq.setId("BatchDelGroupUser");
			niq.setToken(token);
			niq.setJdid(jdid);
			// The keys are copied from the group's getters. In org.json, a null value passed to
			// put leaves that key out instead of writing null.
			JSONObject mGroupJSON = new JSONObject();
			mGroupJSON.put("groupId", mGroup.getGroupId());
			mGroupJSON.put("createTime", mGroup.getCreateTime());
			mGroupJSON.put("groupBrief", mGroup.getGroupBrief());
			mGroupJSON.put("groupName", mGroup.getGroupName());
			
			mGroupJSON.put("jdid", mGroup.getJdid());
			mGroupJSON.put("offJdid", mGroup.getOffJdid());

			// offJdidList is added only when the list is non-null. An empty list still produces
			// "offJdidList":[].
			if (mGroup.getOffJdidList() != null) {
				List<String> OffJdidList = mGroup.getOffJdidList();
				JSONArray OffJdidListJSON = new JSONArray();
				for (int i = 0; i < OffJdidList.size(); i++) {
					OffJdidListJSON.put(OffJdidList.get(i));
				}
				mGroupJSON.put("offJdidList", OffJdidListJSON);
			}
			// The JSON is escaped for transport. For example, {"a":1} becomes %7B%22a%22%3A1%7D,
			// and a space becomes +.
			String msg = URLEncoder
					.encode(mGroupJSON.toString(), "gbk");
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
