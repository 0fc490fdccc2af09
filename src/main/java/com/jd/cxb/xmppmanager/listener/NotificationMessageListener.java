/*
 * Filters incoming XMPP packets down to Messages whose subject is "jiaodian". For each one it
 * copies the named body fields into a JDMessage and broadcasts that object inside the service's
 * own package. The XMPPManager given to the constructor supplies the service that is used as the
 * broadcast context and package source. parseMessageToJDMessage is static and needs no listener
 * instance.
 */
package com.jd.cxb.xmppmanager.listener;

import android.content.Intent;
import android.util.Log;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.util.JDMessage;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 消息的监听类,所有服务端发送给客户端的消息都会通过此类
 */

public class NotificationMessageListener implements PacketListener {
	// 引用外部的XMPPManager类
	private final XMPPManager mXMPPManager;
	// 日志输出TAG
	private static final String TAG = "NotificationMessageListener";

	// 带参数的构造方法
	public NotificationMessageListener(XMPPManager xmppManager) {
		this.mXMPPManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.d(TAG, TAG + ".processPacket()...");
		Log.d(TAG, "packet.toXML()  msg =" + packet.toXML());
		if (packet instanceof Message) {
			// 把Packet转为Message
			Message msg = (Message) packet;
			// Messages with any other subject are logged and dropped; putting the constant first
			// means a null subject is simply not matched.
			if ("jiaodian".equals(msg.getSubject())) {
				// 把消息转换为JDMessage
				JDMessage mJdMessage = parseMessageToJDMessage(msg);
				Intent intent = new Intent(
						"com.jd.cxb.NewMessage.back.action");
				intent.putExtra(
						"com.jd.cxb.Message.back.action",
						mJdMessage);
				// Limiting the intent to the service's package means only receivers in that
				// package get the message object.
				intent.setPackage(mXMPPManager.getmNotificationService().getPackageName());
				mXMPPManager.getmNotificationService().sendBroadcast(intent);
			}
		}
	}

	/**
	 * 转换Message为JDMessage
	 */
	public static JDMessage parseMessageToJDMessage(Message msg) {
		// Each field is read with Smack's getBody(language), so the message is expected to carry
		// one body per field with the field name as its xml:lang value; whatever comes back for a
		// missing key is stored unchecked and unconverted.
		JDMessage mJdMessage = new JDMessage();
		// 接收消息内容
		mJdMessage.setContent(msg
				.getBody("content"));
		// 接收消息发送时间
		mJdMessage.setDate(msg.getBody("date"));
		// 接收消息文件格式类型
		mJdMessage.setFilekind(msg
				.getBody("filekind"));
		// 接收消息文件名
		mJdMessage.setFileName(msg
				.getBody("fileName"));
		// 接收消息文件大小
		mJdMessage.setFileSize(msg
				.getBody("fileSize"));
		// 接收消息发送者用户名
		mJdMessage.setFrom(msg.getBody("from"));
		// 接收消息发送者头像
		mJdMessage.setFromHeadImage(msg
				.getBody("fromHeadImage"));
		// 接收消息发送者昵称
		mJdMessage.setFromNickName(msg
				.getBody("fromNickName"));
		// 接收消息所群ID
		mJdMessage.setGroupID(msg.getBody("groupID"));
		// 接收消息所群名称
		mJdMessage.setGroupName(msg
				.getBody("groupName"));
		// 接收消息的类型
		mJdMessage.setType(msg.getBody("type"));
		// 接收消息的ID
		mJdMessage.setMsgId(msg.getBody("msgId"));
		// 接收消息的目标用户
		mJdMessage.setTo(msg.getBody("to"));
		// 接收消息的链接
		mJdMessage.setUrl(msg.getBody("url"));
		// 接收消息发送者的JDID
		mJdMessage.setFromJdid(msg.getBody("fromJdid"));

		return mJdMessage;
	}
}
