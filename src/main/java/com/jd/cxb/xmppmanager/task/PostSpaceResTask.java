/*
 * Submits a list of space resource records in one request. run serialises every SpaceRes in the
 * list, in order, into a JSON array, URL-encodes its text with GBK and sends it as the message of
 * a GET NotificationIQ with id "PostSpaceRes" carrying the caller's jdid and token, then calls
 * runTask. Encoding and JSON errors also end in runTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.SpaceRes;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *提交修改文件list请求task
 */
public class PostSpaceResTask implements Runnable {
	private static final String TAG = "PostSpaceTask";
	private XMPPManager mXmppManager;
	private ArrayList<SpaceRes> mSpaceResList;
	private String jdid;
	private String token;

	public PostSpaceResTask(XMPPManager mXmppManager, String jdid,
			ArrayList<SpaceRes> mSpaceResList, String token) {
		this.mXmppManager = mXmppManager;
		this.mSpaceResList = mSpaceResList;
		this.jdid = jdid;
		this.token = token;
	}

	public void run() {
		try {
			// 发送提交文件list请求
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("PostSpaceRes");
			niq.setToken(token);
			niq.setJdid(jdid);

			// The message is a bare JSON array rather than an object, so the receiver reads it as
			// a list; an empty list sends [] encoded as %5B%5D. The list must not be null.
			JSONArray mSpaceResListJSON = new JSONArray();
			for (int i = 0; i < mSpaceResList.size(); i++) {
				SpaceRes mSpaceRes = mSpaceResList.get(i);
				// A fresh object per record keeps the fields of one SpaceRes from leaking into the
				// next; keys match the getter names, including heightdist and widthdist.
				JSONObject mSpaceResJSON = new JSONObject();
				mSpaceResJSON.put("clickNum", mSpaceRes.getClickNum());
				mSpaceResJSON.put("fileSize", mSpaceRes.getFileSize());
				mSpaceResJSON.put("heightdist", mSpaceRes.getHeightdist());
				mSpaceResJSON.put("spaceDirId", mSpaceRes.getSpaceDirId());
				mSpaceResJSON.put("spaceId", mSpaceRes.getSpaceId());
				mSpaceResJSON.put("spaceResId", mSpaceRes.getSpaceResId());
				mSpaceResJSON.put("upLoader", mSpaceRes.getUpLoader());
				mSpaceResJSON.put("widthdist", mSpaceRes.getWidthdist());
				mSpaceResJSON.put("addTime", mSpaceRes.getAddTime());
				mSpaceResJSON.put("fileMemo", mSpaceRes.getFileMemo());
				mSpaceResJSON.put("fileType", mSpaceRes.getFileType());
				mSpaceResJSON.put("fileUrl", mSpaceRes.getFileUrl());
				mSpaceResJSON.put("iconUrl", mSpaceRes.getIconUrl());
				mSpaceResJSON.put("ifWeb", mSpaceRes.getIfWeb());
				mSpaceResJSON.put("jdid", mSpaceRes.getJdid());
				mSpaceResJSON.put("spaceResName", mSpaceRes.getSpaceResName());
				mSpaceResListJSON.put(mSpaceResJSON);
			}

			String msg = URLEncoder.encode(mSpaceResListJSON.toString(), "gbk");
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
