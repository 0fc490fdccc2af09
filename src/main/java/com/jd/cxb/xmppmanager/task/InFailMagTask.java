/*
 * Reports a FailMsg record to the server. run copies its id, command, content, sender, receiver,
 * success flag, openfire id and both times into JSON, GBK URL-encodes the text and sends it as a
 * NotificationIQ with the id "InFailMag" and the given token.
 */
package com.jd.cxb.xmppmanager.task;

import com.dorbebex.bean.FailMsg;
import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONException;
import org.json.JSONObject;

public class InFailMagTask implements Runnable {

	private static final String TAG = "InFailMagTask";

	private XMPPManager mXmppManager;

	private String token;

	private FailMsg mFailMsg;

	public InFailMagTask(XMPPManager mXmppManager, FailMsg mFailMsg,
			String token) {
		super();
		this.mXmppManager = mXmppManager;
		this.mFailMsg = mFailMsg;
		this.token = token;
	}

	@Override
	public void run() {
		try {

			NotificationIQ niq = new NotificationIQ();
			niq.setTo("jiaodian1.openfire");
			niq.setFrom(mXmppManager.getmConnection().getUser());
			niq.setType(IQ.Type.GET);
			// No jdid is set on this IQ; only the token is attached.
			niq.setId("InFailMag");
			niq.setToken(token);

			JSONObject mFailMsgJSON = new JSONObject();

			mFailMsgJSON.put("msgId", mFailMsg.getMsgId());
			mFailMsgJSON.put("cmdStr", mFailMsg.getCmdStr());
			mFailMsgJSON.put("content", mFailMsg.getContent());
			mFailMsgJSON.put("fromUser", mFailMsg.getFromUser());
			mFailMsgJSON.put("ifSuccess", mFailMsg.getIfSuccess());
			mFailMsgJSON.put("openFireId", mFailMsg.getOpenFireId());
			mFailMsgJSON.put("receiveTime", mFailMsg.getReceiveTime());
			mFailMsgJSON.put("sendTime", mFailMsg.getSendTime());
			mFailMsgJSON.put("toUser", mFailMsg.getToUser());

			// Spaces in content become '+' and non-ASCII characters become GBK percent escapes.
			String msg = URLEncoder.encode(mFailMsgJSON.toString(), "gbk");
			niq.setMessage(msg);
			mXmppManager.getmConnection().sendPacket(niq);
			mXmppManager.runTask();

		} catch (UnsupportedEncodingException e) {
			// An encoding failure skips sending but still calls runTask.
			e.printStackTrace();
			mXmppManager.runTask();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
