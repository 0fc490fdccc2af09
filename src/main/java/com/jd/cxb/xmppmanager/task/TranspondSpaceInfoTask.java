/*
 * Forwards a space directory's details to the server as GBK URL-encoded JSON inside a GET
 * NotificationIQ tagged with the caller's token and jdid. run copies each SpaceDir getter into a
 * JSON key, encodes the whole object, sends it over the manager's connection and then calls
 * runTask. The jdid and token given to the constructor go on the IQ itself, while the payload
 * carries the SpaceDir's own fields.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.SpaceDir;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class TranspondSpaceInfoTask implements Runnable {

	private static final String TAG = "InvertClassTask";
	private XMPPManager mXmppManager;
	private SpaceDir mSpaceDir;
	private String jdid, token;

	public TranspondSpaceInfoTask(XMPPManager xmppManager, String jdid,
			SpaceDir spaceDir, String token) {
		mXmppManager = xmppManager;
		this.mSpaceDir = spaceDir;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("xmpp1.example");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			// The id string names the request kind, and each task in this package sets its own
			// value here.
			niq.setId("TranspondSpaceInfo");
			niq.setToken(token);
			niq.setJdid(jdid);
			JSONObject mSpaceDirJSON = new JSONObject();
			mSpaceDirJSON.put("clickNum", mSpaceDir.getClickNum());
			mSpaceDirJSON.put("currentPage", mSpaceDir.getCurrentPage());
			mSpaceDirJSON.put("newSpaceDirId", mSpaceDir.getNewSpaceDirId());
			mSpaceDirJSON.put("pageSize", mSpaceDir.getPageSize());
			mSpaceDirJSON.put("recordCount", mSpaceDir.getRecordCount());
			mSpaceDirJSON.put("spaceDirId", mSpaceDir.getSpaceDirId());
			mSpaceDirJSON.put("spaceId", mSpaceDir.getSpaceId());
			mSpaceDirJSON.put("spaceType", mSpaceDir.getSpaceType());
			mSpaceDirJSON.put("jdid", mSpaceDir.getStart());
			mSpaceDirJSON.put("createTime", mSpaceDir.getCreateTime());
			mSpaceDirJSON.put("iconUrl", mSpaceDir.getIconUrl());
			mSpaceDirJSON.put("ifActive", mSpaceDir.getIfActive());
			mSpaceDirJSON.put("ifCheck", mSpaceDir.getIfCheck());
			mSpaceDirJSON.put("jdid", mSpaceDir.getJdid());
			mSpaceDirJSON.put("ResList", mSpaceDir.getResList());
			mSpaceDirJSON.put("spaceDirBrief", mSpaceDir.getSpaceDirBrief());
			mSpaceDirJSON.put("spaceDirName", mSpaceDir.getSpaceDirName());
			mSpaceDirJSON.put("userIcon", mSpaceDir.getUserIcon());
			mSpaceDirJSON.put("userName", mSpaceDir.getUserName());
			mSpaceDirJSON.put("visibleScope", mSpaceDir.getVisibleScope());
			// Encoding keeps quotes, braces and non-ASCII text intact inside the IQ message field;
			// for example a space becomes + and a double quote becomes %22.
			String msg = URLEncoder.encode(mSpaceDirJSON.toString(), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			mXmppManager.runTask();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
