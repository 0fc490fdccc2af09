/*
 * Sends a class management request and parses the matching reply. run packs a ManagerClass's class
 * id, offJdid and adminJdid into a GBK URL-encoded JSON object inside a GET NotificationIQ with id
 * "ManageClass", along with the caller's jdid and token. It calls runTask after sending and also
 * after an encoding or JSON error. parseToManagerClass reads the same three keys back from a
 * reply.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.ManagerClass;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理请求task（踢人、提名管理员等）
 */
public class ManageClassTask implements Runnable {
	private static final String TAG = "ManageClassTask";
	private XMPPManager mXmppManager;
	private ManagerClass mManagerClass;
	private String jdid;
	private String token;

	public ManageClassTask(XMPPManager mXmppManager, String jdid, ManagerClass mManagerClass, String token) {
		this.mXmppManager = mXmppManager;
		this.mManagerClass = mManagerClass;
		this.jdid = jdid;
		this.token = token;
	}

	public void run() {
		try {
			// 发送管理请求
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("ManageClass");
			niq.setToken(token);
			niq.setJdid(jdid);
			JSONObject mManagerClassJSON = new JSONObject();
			mManagerClassJSON.put("classId", mManagerClass.getClassId());
			// offJdid and adminJdid share one payload; with org.json a null value removes the key,
			// so a request can carry only one of them.
			mManagerClassJSON.put("offJdid", mManagerClass.getOffJdid());
			mManagerClassJSON.put("adminJdid", mManagerClass.getAdminJdid());
			String msg = URLEncoder.encode(mManagerClassJSON.toString(), "gbk");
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

	/**
	 * 将返回的管理班级结果转换为ManagerClass实体类
	 */
	public static ManagerClass parseToManagerClass(String msg) {
		try {
			// Each key is optional, so a reply with only classId yields a ManagerClass whose two
			// jdid fields stay unset; a decode or JSON failure returns null.
			msg = URLDecoder.decode(msg, "gbk");
			JSONObject mManagerClassJSON = new JSONObject(msg);
			ManagerClass mc = new ManagerClass();
			if (mManagerClassJSON.has("adminJdid"))
				mc.setAdminJdid(mManagerClassJSON.getString("adminJdid"));
			if (mManagerClassJSON.has("classId"))
				mc.setClassId(mManagerClassJSON.getInt("classId"));
			if (mManagerClassJSON.has("offJdid"))
				mc.setOffJdid(mManagerClassJSON.getString("offJdid"));
			return mc;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
