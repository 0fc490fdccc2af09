/*
 * Records one push message whose handling failed: its id, a command string, the content, sender
 * and receiver, an OpenFire-related id, a success flag and two time strings. The class only stores
 * these values, and each setter overwrites its field with whatever is passed.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 处理失败的推送消息
 */
public class FailMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private int msgId;
	private String cmdStr;
	private String content;
	private String fromUser;
	private String toUser;
	/**
	 * Kept as a String, separate from the int msgId, so the two ids are never derived from each
	 * other here.
	 */
	private String openFireId;
	/**
	 * A string flag, not a boolean; null until set.
	 */
	private String ifSuccess;
	/**
	 * Both send and receive times are plain strings; nothing checks that receiveTime comes after
	 * sendTime or that either is present.
	 */
	private String sendTime;
	private String receiveTime;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getCmdStr() {
		return cmdStr;
	}

	public void setCmdStr(String cmdStr) {
		this.cmdStr = cmdStr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getOpenFireId() {
		return openFireId;
	}

	public void setOpenFireId(String openFireId) {
		this.openFireId = openFireId;
	}

	public String getIfSuccess() {
		return ifSuccess;
	}

	public void setIfSuccess(String ifSuccess) {
		this.ifSuccess = ifSuccess;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
}
