/*
 * Asks the server for version information with a GET NotificationIQ that carries only the token
 * and jdid, and turns the GBK URL-encoded JSON answer into a Version bean. Unlike the other
 * request tasks shown, run attaches no message body, so it has no checked exception to handle and
 * calls runTask straight after sending.
 */
package com.jd.cxb.xmppmanager.task;

import android.util.Log;

import com.dorbebex.bean.Version;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionTask implements Runnable {

	private static final String TAG = "UpdateVersionTask";
	private XMPPManager mXmppManager;
	private String  jdid, token;

	public UpdateVersionTask(XMPPManager xmppManager, String jdid,String token) {
		mXmppManager = xmppManager;
		this.jdid = jdid;
		this.token = token;
	}

	@Override
	public void run() {
		NotificationIQ niq = new NotificationIQ();
		niq.setTo("xmpp1.example");
		niq.setFrom(mXmppManager.getmConnection().getUser());
		niq.setType(IQ.Type.GET);
		niq.setId("UpdateVersion");
		niq.setToken(token);
		niq.setJdid(jdid);
		mXmppManager.getmConnection().sendPacket(niq);
		mXmppManager.runTask();
	}
	
	public static Version parseToVersion(String msg){
		try {
			msg = URLDecoder.decode(msg, "gbk");
			// Logs the decoded reply before parsing, so the server's answer is visible even when
			// the JSON turns out to be invalid.
			Log.i("login return", msg);
			JSONObject mVersionJSON = new JSONObject(msg);
			Version version =new Version();
			if(mVersionJSON.has("downloadUrl")){
				version.setDownloadUrl(mVersionJSON.getString("downloadUrl"));
			}
			// fileSize is read as a long and verId as an int; a missing key leaves that field
			// unset, while a value of the wrong type throws and makes the method return null.
			if(mVersionJSON.has("fileSize")){
				version.setFileSize(mVersionJSON.getLong("fileSize"));
			}
			if(mVersionJSON.has("ifUpdate")){
				version.setIfUpdate(mVersionJSON.getString("ifUpdate"));
			}
			if(mVersionJSON.has("verCode")){
				version.setVerCode(mVersionJSON.getString("verCode"));
			}
			if(mVersionJSON.has("verId")){
				version.setVerId(mVersionJSON.getInt("verId"));
			}
			if(mVersionJSON.has("verTime")){
				version.setVerTime(mVersionJSON.getString("verTime"));
			}
			return version;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
