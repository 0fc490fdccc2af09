/*
 * Sends a raw string as a GET notification IQ with id "CheckIP", then calls the manager's runTask.
 * The static parser does the reverse step for a reply: it GBK-decodes the text, reads it as JSON
 * and fills an IpResult with whichever fields are present.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.IpResult;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckIPTask implements Runnable {

	private static final String TAG = "CheckIPTask";

	private XMPPManager mXmppManager;
	private String mIPStr;
	private String jdid;
	private String token;

	public CheckIPTask(XMPPManager mXmppManager, String jdid, String mIPStr,
			String token) {
		this.mXmppManager = mXmppManager;
		this.mIPStr = mIPStr;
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
			niq.setId("CheckIP");
			niq.setToken(token);
			niq.setJdid(jdid);

			// The string is sent as it is, with no JSON wrapping. Digits and dots pass through
			// unchanged, and a space becomes +.
			String msg = URLEncoder
					.encode(this.mIPStr, "gbk");
			niq.setMessage(msg);
			
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when decoding fails or the text is not valid JSON. A malformed % escape makes
	 * URLDecoder throw IllegalArgumentException, which is not caught here.
	 */
	public static IpResult parseToIpResult(String msg) {
		try {
			String s = URLDecoder.decode(msg, "gbk");
			
			JSONObject mIpResultJSON = new JSONObject(s);
			
			IpResult result = new IpResult();

			// Each field is set only when its key is present, so a missing key leaves the IpResult
			// default. A key that is present but not numeric makes getInt throw, and the method
			// then returns null.
			if (mIpResultJSON.has("classId")) {
				result.setClassId(mIpResultJSON.getInt("classId"));
			}
			if (mIpResultJSON.has("departmentId")) {
				result.setDepartmentId(mIpResultJSON.getInt("departmentId"));
			}
			if (mIpResultJSON.has("ip")) {
				result.setIp(mIpResultJSON.getString("ip"));
			}
			if (mIpResultJSON.has("schoolId")) {
				result.setSchoolId(mIpResultJSON.getInt("schoolId"));
			}
			if (mIpResultJSON.has("mobileType")){
				result.setMobileType(mIpResultJSON.getInt("mobileType"));
			}
			return result;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
