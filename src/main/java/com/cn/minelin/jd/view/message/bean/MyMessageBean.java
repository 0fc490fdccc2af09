/*
 * Carries one row of the local message table as plain fields with getters and setters and no logic
 * of its own.
 */
package com.cn.minelin.jd.view.message.bean;

/**
 * 消息表(message)的一条记录; threadId 0 为我发出的, isGroup 0 为私聊
 */
public class MyMessageBean {

	/**
	 * Row id of the stored record, kept apart from msgId.
	 */
	private int id;

	private int threadId;

	private String body;

	private String date;

	private int read;

	private int fileKind;

	private String url;

	private int msgId;

	/**
	 * Has a setter but no getter, so a value set here cannot be read back through this class.
	 */
	private String fileSize;

	private int isGroup;

	/**
	 * Also set-only; no getter exposes it.
	 */
	private String groupID;

	/**
	 * Thread display name; the group dialog reads the stored thread_name column as a fallback
	 * title.
	 */
	private String threadName;

	private String receiveJDId;

	private String receiveNickName;

	private String receiveHeadImage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getFileKind() {
		return fileKind;
	}

	public void setFileKind(int fileKind) {
		this.fileKind = fileKind;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public String getReceiveJDId() {
		return receiveJDId;
	}

	public void setReceiveJDId(String receiveJDId) {
		this.receiveJDId = receiveJDId;
	}

	public String getReceiveNickName() {
		return receiveNickName;
	}

	public void setReceiveNickName(String receiveNickName) {
		this.receiveNickName = receiveNickName;
	}

	public String getReceiveHeadImage() {
		return receiveHeadImage;
	}

	public void setReceiveHeadImage(String receiveHeadImage) {
		this.receiveHeadImage = receiveHeadImage;
	}
}
