/*
 * Plain serializable message record: fifteen String fields plus one Serializable result object,
 * each reached through a matching getter and setter with no validation. Any field may be null
 * until it is set. Nothing here fills the fields: whoever builds the message sets them one by one,
 * and readers get back exactly what was stored.
 */
package com.jd.cxb.xmppmanager.util;

import java.io.Serializable;

/**
 * 交点聊天消息: 每个字段是XMPP消息里xml:lang为字段名的一个body;
 * returnObj带着应答解析出的对象(User, UserClass, ...)
 */
public class JDMessage implements Serializable {

	/**
	 * Fixed so that the serialized form keeps the same class version when the class is recompiled.
	 * Change it only when old serialized instances must stop deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String content;

	private String date;

	private String fileName;

	/**
	 * Kept as text rather than a number, so this class does no size arithmetic or range check.
	 */
	private String fileSize;

	private String filekind;

	private String from;

	private String fromHeadImage;

	private String fromJdid;

	private String fromNickName;

	private String groupID;

	private String groupName;

	private String msgId;

	private String to;

	private String type;

	private String url;

	/**
	 * Typed Serializable so the whole message stays serializable, which is why setReturnObj only
	 * accepts Serializable values.
	 */
	private Serializable returnObj;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFilekind() {
		return filekind;
	}

	public void setFilekind(String filekind) {
		this.filekind = filekind;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFromHeadImage() {
		return fromHeadImage;
	}

	public void setFromHeadImage(String fromHeadImage) {
		this.fromHeadImage = fromHeadImage;
	}

	public String getFromJdid() {
		return fromJdid;
	}

	public void setFromJdid(String fromJdid) {
		this.fromJdid = fromJdid;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the field widened to Object, so callers must cast to the concrete type they expect.
	 * A wrong cast fails with ClassCastException at the caller, not here.
	 */
	public Object getReturnObj() {
		return returnObj;
	}

	public void setReturnObj(Serializable returnObj) {
		this.returnObj = returnObj;
	}
}
