/*
 * Sends a mass-message request: run fills a GET NotificationIQ with id "MassMsg", the caller's
 * jdid and the MassMsgBean fields as GBK URL-encoded JSON, sends it and calls runTask, also after
 * an encoding or JSON error. parseJDMessageToString is a separate helper that renders a JDMessage
 * as XML text through SendMessageTask.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.MassMsgBean;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.JDMessage;
import com.jd.cxb.xmppmanager.util.NotificationIQ;
import com.jd.cxb.xmppmanager.util.TokenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群发消息请求task
 */
public class MassMsgTask implements Runnable {
	private static final String TAG = "MassMsgTask";
	private XMPPManager mXmppManager;
	private MassMsgBean massMsgBean;
	private String jdid;

	public MassMsgTask(XMPPManager mXmppManager, String jdid, MassMsgBean massMsgBean) {
		this.mXmppManager = mXmppManager;
		this.massMsgBean = massMsgBean;
		this.jdid = jdid;
	}

	public void run() {
		try {
			// 发送群发消息请求
			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			niq.setId("MassMsg");
			// Unlike the other request tasks, the token is not passed in but taken from TokenUtil
			// at send time, so the constructor takes no token.
			niq.setToken(TokenUtil.getToken());
			niq.setJdid(jdid);
			JSONObject mJsonObject = new JSONObject();
			// The payload jdid comes from the bean and is independent of the IQ jdid set above.
			mJsonObject.put("jdid", massMsgBean.getJdid());
			mJsonObject.put("departmentId", massMsgBean.getDepartmentId());
			mJsonObject.put("schoolId", massMsgBean.getSchoolId());
			mJsonObject.put("classId", massMsgBean.getClassId());
			mJsonObject.put("userMsg", massMsgBean.getUserMsg());
			mJsonObject.put("userName", massMsgBean.getUserName());
			String msg = URLEncoder.encode(mJsonObject.toString(), "gbk");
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
	 * 将jdMessage对象转换为xml字符串
	 * 
	 * @param mJdMessage
	 * @return xml字符串
	 */
	public static String parseJDMessageToString(JDMessage mJdMessage) {
		return SendMessageTask.parseJDMessageToMessage(mJdMessage).toXML();
	}

}
