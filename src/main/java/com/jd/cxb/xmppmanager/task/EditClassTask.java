/*
 * Sends an updated Classes record as GBK percent-encoded JSON in a NotificationIQ with the fixed
 * id "EditClass". The payload carries the same keys the class-creation request uses. run fills the
 * header from the connection user and the token and jdid given to the constructor, then builds the
 * JSON, sends the packet and calls runTask. runTask is also called from each catch.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.Classes;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑更新班级用的任务
 *
 */
public class EditClassTask implements Runnable{

	private static final String TAG = "EditClassTask";
	
	private XMPPManager mXmppManager;
	private Classes mClasses ;
	private String jdid;
	private String token ;
	
	public EditClassTask(XMPPManager mXmppManager, String jdid, Classes mClasses, String token) {
		this.mXmppManager = mXmppManager;
		this.mClasses  = mClasses ;
		this.jdid = jdid;
		this.token = token ;
	}
	
	@Override
	public void run() {
		try {
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("xmpp-service.example");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			
			niq.setJdid(mClasses.getJdid());			
			niq.setId("EditClass");
			niq.setToken(token);
			niq.setJdid(jdid);			

			
			// Each class field goes under its own key; a null getter result leaves that key out.
			JSONObject mClassesJSON = new JSONObject();
			mClassesJSON.put("classId", mClasses.getClassId());
			mClassesJSON.put("className", mClasses.getClassName());
			mClassesJSON.put("departmentId", mClasses.getDepartmentId());
			mClassesJSON.put("createTime", mClasses.getCreateTime());
			mClassesJSON.put("classBrief", mClasses.getClassBrief());
			mClassesJSON.put("goSchoolTime", mClasses.getGoSchoolTime());
			mClassesJSON.put("jdid", mClasses.getJdid());
			mClassesJSON.put("schoolName", mClasses.getSchoolName());
			mClassesJSON.put("departmentName", mClasses.getDepartmentName());
			mClassesJSON.put("ifCreator", mClasses.getIfCreator());
			mClassesJSON.put("ifAdmin", mClasses.getIfAdmin());
			mClassesJSON.put("ifAdd", mClasses.getIfAdd());
			mClassesJSON.put("schoolId", mClasses.getSchoolId());
			mClassesJSON.put("schoolName", mClasses.getSchoolName());
			
			
			// URLEncoder turns spaces into '+' and escapes JSON punctuation, so a brace becomes
			// %7B and a quote %22.
			String msg = URLEncoder.encode(mClassesJSON.toString(), "gbk");
			niq.setMessage(msg);
			
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();
			
		} catch (JSONException e) {
			// A failure at either stage prints the trace, skips the send and still calls runTask.
			e.printStackTrace();
			mXmppManager.runTask();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mXmppManager.runTask();
		}
	}
	
}
