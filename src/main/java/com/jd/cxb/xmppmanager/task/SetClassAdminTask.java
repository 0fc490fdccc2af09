/*
 * Builds a class-admin change request, sends it over the manager's XMPP connection, and parses
 * reply text back into a SetClassAdmin. The run method packs the bean's five fields into JSON,
 * URL-encodes it with the GBK charset, and sets it as the message of a GET NotificationIQ that
 * also carries the token and jdid. parseToSetClassAdmin removes the same two layers in reverse
 * order. After sending, run calls the manager's runTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.SetClassAdmin;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class SetClassAdminTask implements Runnable {

	private static final String TAG = "SetClassAdminTask";
	private XMPPManager mXmppManager;
	private SetClassAdmin mSetClassAdmin;
	private String jdid, token;

	public SetClassAdminTask(XMPPManager xmppManager, String jdid,
			SetClassAdmin setClassAdmin, String token) {
		mXmppManager = xmppManager;
		this.mSetClassAdmin = setClassAdmin;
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
			niq.setId("SetClassAdmin");
			niq.setToken(token);
			niq.setJdid(jdid);
			JSONObject mSetClassAdminJSON = new JSONObject();
			mSetClassAdminJSON.put("classid", mSetClassAdmin.getClassid());
			mSetClassAdminJSON.put("jdid", mSetClassAdmin.getJdid());
			mSetClassAdminJSON.put("setjdid", mSetClassAdmin.getSetjdid());
			mSetClassAdminJSON.put("ifAdmin", mSetClassAdmin.getIfAdmin());
			mSetClassAdminJSON.put("ifCreator", mSetClassAdmin.getIfCreator());
			// URL encoding turns the JSON into plain text, so {"classid":5} becomes
			// %7B%22classid%22%3A5%7D; the reader must decode with the same GBK charset, as
			// parseToSetClassAdmin does.
			String msg = URLEncoder.encode(mSetClassAdminJSON.toString(), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			// runTask is also called in both catch blocks, so it runs whether or not the message
			// could be built and sent.
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			mXmppManager.runTask();
		} catch (JSONException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}
	
	public static SetClassAdmin parseToSetClassAdmin(String msg){
		try {
			// Decoding has to come before JSON parsing; an unsupported charset or invalid JSON
			// ends at the final return null.
			msg = URLDecoder.decode(msg, "gbk");
			JSONObject mSetClassAdminJSON = new JSONObject(msg);
			SetClassAdmin setClassAdmin=new SetClassAdmin();
			// Each key is optional, and a missing one leaves that field at its default; classid is
			// read as an int, so a value of the wrong type throws and the whole parse returns
			// null.
			if(mSetClassAdminJSON.has("classid")){
				setClassAdmin.setClassid(mSetClassAdminJSON.getInt("classid"));
			}
			if(mSetClassAdminJSON.has("ifAdmin")){
				setClassAdmin.setIfAdmin(mSetClassAdminJSON.getString("ifAdmin"));
			}
			if(mSetClassAdminJSON.has("ifCreator")){
				setClassAdmin.setIfCreator(mSetClassAdminJSON.getString("ifCreator"));
			}
			if(mSetClassAdminJSON.has("jdid")){
				setClassAdmin.setJdid(mSetClassAdminJSON.getString("jdid"));
			}
			if(mSetClassAdminJSON.has("setjdid")){
				setClassAdmin.setSetjdid(mSetClassAdminJSON.getString("setjdid"));
			}
			return setClassAdmin;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
