/*
 * Requests the school list with one GET IQ tagged SearchSchoolList on behalf of the user
 * identified by jdid and token. The LinkageList selection is copied into a JSON object with the
 * same seven keys the department and class queries use, URL-encoded as GBK and sent as the
 * message. runTask is called on the manager once the packet is sent.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.LinkageList;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询分校列表
 * 
 *
 */
public class SearchSchoolListTask implements Runnable {

	private static final String TAG = "CheckIPTask";

	private XMPPManager mXmppManager;
	
	private LinkageList mLinkageList;
	private String jdid;
	private String token;
	
	public SearchSchoolListTask(XMPPManager xmppmanager, String jdid, LinkageList linkage, String token) {
		super();
		this.mXmppManager = xmppmanager;
		this.mLinkageList = linkage;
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
			// The IQ id is the only field that separates this request from the department and
			// class list requests.
			niq.setId("SearchSchoolList");
			niq.setToken(token);
			niq.setJdid(jdid);
			
			JSONObject mLinkageListJSON = new JSONObject();
			mLinkageListJSON.put("provinceId", mLinkageList.getProvinceId());
			mLinkageListJSON.put("schoolId", mLinkageList.getSchoolId());
			mLinkageListJSON.put("schoolName", mLinkageList.getSchoolName());
			mLinkageListJSON.put("departmentId", mLinkageList.getDepartmentId());
			mLinkageListJSON.put("departmentName", mLinkageList.getDepartmentName());
			mLinkageListJSON.put("classId", mLinkageList.getClassId());
			mLinkageListJSON.put("className", mLinkageList.getClassName());
			
			// If only provinceId is present, with value 3, the message is
			// %7B%22provinceId%22%3A3%7D.
			String msg = URLEncoder.encode(mLinkageListJSON.toString(), "gbk");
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
