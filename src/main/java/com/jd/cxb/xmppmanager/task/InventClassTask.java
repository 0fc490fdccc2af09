/*
 * Sends an InventClass record over XMPP and parses the matching reply. run packs the record's
 * class id, jdid, nick name and user name into JSON, GBK URL-encodes the text and sends it in a
 * NotificationIQ whose id is "InvertClass", then calls runTask. parseToInventClass reads a reply
 * carrying those same four keys.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.InventClass;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class InventClassTask implements Runnable {

	private static final String TAG = "InvertClassTask";

	private XMPPManager mXmppManager;

	private String jdid;

	private String token;

	private InventClass mInventClass;

	public InventClassTask(XMPPManager mXmppManager, String jdid,
			InventClass mInventClass, String token) {
		super();
		this.mXmppManager = mXmppManager;
		this.mInventClass = mInventClass;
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
			niq.setId("InvertClass");
			niq.setToken(token);
			niq.setJdid(jdid);

			JSONObject mClassesJSON = new JSONObject();
			mClassesJSON.put("classId", mInventClass.getClassId());
			mClassesJSON.put("jdid", mInventClass.getJdid());
			mClassesJSON.put("nickName", mInventClass.getNickName());
			mClassesJSON.put("userName", mInventClass.getUserName());

			String msg = URLEncoder.encode(mClassesJSON.toString(), "gbk");
			niq.setMessage(msg);
			
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes msg from GBK URL form and parses one JSON object. Each of classId, jdid, nickName
	 * and userName is copied only if present, so a reply of {"classId":5} yields an InventClass
	 * with classId 5 and every other field at its default. Returns null when decoding or parsing
	 * fails, including when classId can't be read as an int.
	 */
	public static InventClass parseToInventClass(String msg) {
		try {
			msg = URLDecoder.decode(msg, "gbk");
			JSONObject mInventClassJSON = new JSONObject(msg);
			InventClass ic = new InventClass();

			if (mInventClassJSON.has("classId")) {
				ic.setClassId(mInventClassJSON.getInt("classId"));
			}

			if (mInventClassJSON.has("jdid")) {
				ic.setJdid(mInventClassJSON.getString("jdid"));
			}

			if (mInventClassJSON.has("nickName")) {
				ic.setNickName(mInventClassJSON.getString("nickName"));
			}

			if (mInventClassJSON.has("userName")) {
				ic.setUserName(mInventClassJSON.getString("userName"));
			}

			return ic;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
