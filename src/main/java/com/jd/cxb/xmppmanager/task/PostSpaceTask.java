/*
 * Sends a request that changes a space folder: run copies a PostSpace's fields into a JSON object,
 * adds its upDir list as an array when present, URL-encodes the text with GBK and sends it as the
 * message of a GET NotificationIQ with id "PostSpace" plus the caller's jdid and token. It then
 * calls runTask, which it also does after an encoding or JSON error.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.PostSpace;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改干货文件夹请求task
 */
public class PostSpaceTask implements Runnable {
	private static final String TAG = "PostSpaceTask";
	private XMPPManager mXmppManager;
	private PostSpace mPostSpace;
	private String jdid;
	private String token;

	public PostSpaceTask(XMPPManager mXmppManager, String jdid,
			PostSpace mPostSpace, String token) {
		this.mXmppManager = mXmppManager;
		this.mPostSpace = mPostSpace;
		this.jdid = jdid;
		this.token = token;
	}

	public void run() {
		try {
			// 发送修改文件夹请求
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("PostSpace");
			niq.setToken(token);
			niq.setJdid(jdid);
			// Keys follow the PostSpace getters, including the underscore in visible_scope.
			JSONObject mPostSpaceJSON = new JSONObject();
			mPostSpaceJSON.put("flagId", mPostSpace.getFlagId());
			mPostSpaceJSON.put("spaceDirId", mPostSpace.getSpaceDirId());
			mPostSpaceJSON.put("spaceId", mPostSpace.getSpaceId());
			mPostSpaceJSON.put("content", mPostSpace.getContent());
			mPostSpaceJSON.put("downUrl", mPostSpace.getDownUrl());
			mPostSpaceJSON.put("jdid", mPostSpace.getJdid());
			mPostSpaceJSON.put("resType", mPostSpace.getResType());
			mPostSpaceJSON.put("spaceDirName", mPostSpace.getSpaceDirName());
			// upDir is read through the getter on each loop pass; when it is null no upDir key is
			// sent, and an empty list sends "upDir":[].
			if (mPostSpace.getUpDir() != null) {
				JSONArray mJsonArray = new JSONArray();
				for (int i = 0; i < mPostSpace.getUpDir().size(); i++) {
					mJsonArray.put(mPostSpace.getUpDir().get(i));
				}
				mPostSpaceJSON.put("upDir", mJsonArray);
			}
			mPostSpaceJSON.put("visible_scope", mPostSpace.getVisible_scope());
			String msg = URLEncoder.encode(mPostSpaceJSON.toString(), "gbk");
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
}
