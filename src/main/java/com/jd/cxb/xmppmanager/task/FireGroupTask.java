/*
 * Sends a GET IQ whose message is the group's fields as GBK percent-encoded JSON, with the
 * optional list of jdids added as a JSON array. runTask on the manager is called only after the
 * packet has been sent.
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

public class FireGroupTask implements Runnable {
		private static final String TAG = "FireGroupTask";
		private String jdid;
		private String token;
		private Group mGroup;
		private XMPPManager mXmppManager;

		public FireGroupTask(XMPPManager XmppManager, String jdid, Group mGroup,
				String token) {
			super();
			this.mXmppManager = XmppManager;
			this.mGroup = mGroup;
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
				niq.setId("FireGroup");
				niq.setToken(token);
				niq.setJdid(jdid);
				JSONObject mGroupJSON = new JSONObject();
				mGroupJSON.put("groupId", mGroup.getGroupId());
				mGroupJSON.put("createTime", mGroup.getCreateTime());
				mGroupJSON.put("groupBrief", mGroup.getGroupBrief());
				mGroupJSON.put("groupName", mGroup.getGroupName());
				mGroupJSON.put("jdid", mGroup.getJdid());
				mGroupJSON.put("offJdid", mGroup.getOffJdid());
				// 解散班级通知的老师集合
				if (mGroup.getOffJdidList() != null) {
					List<String> OffJdidList = mGroup.getOffJdidList();

					JSONArray OffJdidListJSON = new JSONArray();
					// Entries keep their list order, and duplicates are copied as they are.
					for (int i = 0; i < OffJdidList.size(); i++) {
						OffJdidListJSON.put(OffJdidList.get(i));
					}
					mGroupJSON.put("offJdidList", OffJdidListJSON);
				}
				// The whole object, array included, is encoded once, so the receiver must undo the
				// GBK percent-encoding before parsing the JSON.
				String msg = URLEncoder.encode(mGroupJSON.toString(), "gbk");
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
