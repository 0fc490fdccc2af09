/*
 * Delivers a JDMessage as a one-to-one chat message and provides the converter that
 * SendMUCMessageTask also uses. run opens a chat with the recipient address built from getTo,
 * converts the JDMessage into a Smack Message and sends it. It calls runTask on the manager
 * afterwards, and also after an XMPPException.
 */
package com.jd.cxb.xmppmanager.task;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.JDMessage;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * 发送消息
 */
public class SendMessageTask implements Runnable {
	
	private static final String TAG = "SendMessageTask";
	
	/**
	 * Appended to a bare recipient name to form the full address, so a getTo of u7 yields u7
	 * followed by this suffix.
	 */
	private static final String NAME_SPACE = "@openfire/Smack";

	private XMPPManager mXmppManager;

	private JDMessage mJdMessage;
	
	public SendMessageTask(XMPPManager xmppmanager, JDMessage jdMessage) {
		super();
		this.mXmppManager = xmppmanager;
		this.mJdMessage = jdMessage;
	}

	@Override
	public void run() {
		
		try {
			// The chat is created with a null listener, so this task does not handle replies.
			mXmppManager.getmConnection().getChatManager().createChat(mJdMessage.getTo()+NAME_SPACE, null).sendMessage(parseJDMessageToMessage(mJdMessage));
			mXmppManager.runTask();
		} catch (XMPPException e) {
			mXmppManager.runTask();
			e.printStackTrace();
		}
	}
	
	public static Message parseJDMessageToMessage(JDMessage mJdMessage){
		return SendMessageTask.parseJDMessageToMessage(mJdMessage, new Message());
	}
	
	/**
	 * Fills and returns the given Message instance itself. The subject is fixed, and each non-null
	 * JDMessage field becomes a body whose language attribute is the field name. A message with
	 * content hi and type 1 therefore carries two bodies, tagged content and type.
	 */
	public static Message parseJDMessageToMessage(JDMessage mJdMessage, Message mMessage){
		mMessage.setSubject("jiaodian");
		if(mJdMessage.getContent()!=null){
			mMessage.addBody("content", mJdMessage.getContent());
		}
		if(mJdMessage.getDate()!=null){
			mMessage.addBody("date", mJdMessage.getDate());
		}
		if(mJdMessage.getFilekind()!=null){
			mMessage.addBody("filekind", mJdMessage.getFilekind());
		}
		if(mJdMessage.getFileName()!=null){
			mMessage.addBody("fileName", mJdMessage.getFileName());
		}
		if(mJdMessage.getFileSize()!=null){
			mMessage.addBody("fileSize", mJdMessage.getFileSize());
		}
		if(mJdMessage.getFrom()!=null){
			mMessage.addBody("from", mJdMessage.getFrom());
		}
		if(mJdMessage.getFromHeadImage()!=null){
			mMessage.addBody("fromHeadImage", mJdMessage.getFromHeadImage());
		}
		if(mJdMessage.getFromNickName()!=null){
			mMessage.addBody("fromNickName", mJdMessage.getFromNickName());
		}
		if(mJdMessage.getGroupID()!=null){
			mMessage.addBody("groupID", mJdMessage.getGroupID());
		}
		if(mJdMessage.getType()!=null){
			mMessage.addBody("type", mJdMessage.getType());
		}
		if(mJdMessage.getMsgId()!=null){
			mMessage.addBody("msgId", mJdMessage.getMsgId());
		}
		if(mJdMessage.getTo()!=null){
			mMessage.addBody("to", mJdMessage.getTo());
		}
		if(mJdMessage.getUrl()!=null){
			mMessage.addBody("url", mJdMessage.getUrl());
		}
		if(mJdMessage.getFromJdid()!=null){
			mMessage.addBody("fromJdid", mJdMessage.getFromJdid());
		}
		if(mJdMessage.getGroupName()!=null){
			mMessage.addBody("groupName", mJdMessage.getGroupName());
		}
		return mMessage;
	}
	
}
