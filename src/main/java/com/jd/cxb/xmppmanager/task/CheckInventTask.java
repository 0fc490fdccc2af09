/*
 * Turns a RegIp into a flat JSON object, URL-encodes it in GBK and sends it as the message of a
 * GET notification IQ with id "CheckInvent". The manager's runTask is called only after a
 * successful send. The token and jdid ride in their own IQ fields.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.RegIp;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInventTask implements Runnable {

	private static final String TAG = "CheckInventTask";

	private XMPPManager mXmppManager;
	private RegIp mRegIp;
	private String jdid;
	private String token;

	public CheckInventTask(XMPPManager mXmppManager, String jdid, RegIp mRegIp,
			String token) {
		this.mXmppManager = mXmppManager;
		this.mRegIp = mRegIp;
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
			niq.setId("CheckInvent");
			niq.setToken(token);
			niq.setJdid(jdid);
			
			// Fifteen keys are copied directly from the RegIp getters, with no checks. In
			// org.json, any null value drops its key instead of storing null.
			JSONObject mRegIpJSON = new JSONObject();
			mRegIpJSON.put("classId", mRegIp.getClassId());
			mRegIpJSON.put("departmentId", mRegIp.getDepartmentId());
			mRegIpJSON.put("departmentName", mRegIp.getDepartmentName());
			mRegIpJSON.put("id", mRegIp.getId());
			mRegIpJSON.put("provinceId", mRegIp.getProvinceId());
			mRegIpJSON.put("schoolId", mRegIp.getSchoolId());
			mRegIpJSON.put("addTime", mRegIp.getAddTime());
			mRegIpJSON.put("className", mRegIp.getClassName());
			mRegIpJSON.put("downloadURL", mRegIp.getDownloadURL());
			mRegIpJSON.put("ifActive", mRegIp.getIfActive());
			
			mRegIpJSON.put("jdid", mRegIp.getJdid());
			mRegIpJSON.put("phoneType", mRegIp.getPhoneType());
			mRegIpJSON.put("userIp", mRegIp.getUserIp());
			
			mRegIpJSON.put("schoolName", mRegIp.getSchoolName());
			mRegIpJSON.put("provinceName", mRegIp.getProvinceName());
			
			// Encoding in GBK escapes quotes, braces and colons. For example, {"id":3} becomes
			// %7B%22id%22%3A3%7D.
			String msg = URLEncoder
					.encode(mRegIpJSON.toString(), "gbk");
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
