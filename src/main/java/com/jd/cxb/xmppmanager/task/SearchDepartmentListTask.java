/*
 * Requests the department list with one GET IQ tagged SearchDepartmentList, identified by jdid and
 * token. The payload is the same one the class and school queries use: the seven LinkageList
 * fields as JSON, URL-encoded as GBK. Only the IQ id tells the requests apart. runTask is called
 * on the manager after sending, and also after an encoding or JSON failure.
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
 * 查询系部列表
 *
 */
public class SearchDepartmentListTask implements Runnable {

	private static final String TAG = "SearchDepartmentListTask";

	private XMPPManager mXmppManager;
	
	private String jdid;
	private LinkageList mLinkageList;
	private String token;
	
	public SearchDepartmentListTask(XMPPManager xmppmanager, String jdid, LinkageList linkage, String token) {
		super();
		this.mXmppManager = xmppmanager;
		this.jdid = jdid;
		this.mLinkageList = linkage;
		this.token = token;
	}

	@Override
	public void run() {
			
		try {
			
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			// getUser gives null before the connection has logged in, which would leave the from
			// address empty.
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("SearchDepartmentList");
			niq.setToken(token);
			niq.setJdid(jdid);
			
			// For example, provinceId 3 and schoolId 12 appear as "provinceId":3,"schoolId":12 in
			// the JSON text before encoding.
			JSONObject mLinkageListJSON = new JSONObject();
			mLinkageListJSON.put("provinceId", mLinkageList.getProvinceId());
			mLinkageListJSON.put("schoolId", mLinkageList.getSchoolId());
			mLinkageListJSON.put("schoolName", mLinkageList.getSchoolName());
			mLinkageListJSON.put("departmentId", mLinkageList.getDepartmentId());
			mLinkageListJSON.put("departmentName", mLinkageList.getDepartmentName());
			mLinkageListJSON.put("classId", mLinkageList.getClassId());
			mLinkageListJSON.put("className", mLinkageList.getClassName());
			
			String msg = URLEncoder.encode(mLinkageListJSON.toString(), "gbk");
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
