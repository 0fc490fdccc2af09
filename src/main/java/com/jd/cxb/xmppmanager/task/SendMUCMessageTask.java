/*
 * Sends one group chat message. SendMessageTask.parseJDMessageToMessage fills a message created by
 * the room, so the message is already addressed to that room as group chat. runTask is called on
 * the manager after sending, and also after an XMPPException.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.JDMessage;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 发送群聊消息
 */
public class SendMUCMessageTask implements Runnable {
	
	private static final String TAG = "SendMUCMessageTask";

	private XMPPManager mXmppManager;

	private JDMessage mJdMessage;
	
	private MultiUserChat muc;
	
	public SendMUCMessageTask(XMPPManager xmppmanager, JDMessage jdMessage, MultiUserChat muc) {
		super();
		this.mXmppManager = xmppmanager;
		this.mJdMessage = jdMessage;
		this.muc = muc;
	}

	@Override
	public void run() {
		try {
			muc.sendMessage(SendMessageTask.parseJDMessageToMessage(mJdMessage, muc.createMessage()));
			mXmppManager.runTask();
		} catch (XMPPException e) {
			mXmppManager.runTask();
			e.printStackTrace();
		}
	}
	
}
