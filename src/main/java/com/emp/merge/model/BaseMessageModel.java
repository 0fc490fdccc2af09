/*
 * Plain Serializable bean holding the fields shared by MmsModel and PrivateMsgModel, with no logic
 * beyond getters and setters.
 */
package com.emp.merge.model;

import java.io.Serializable;

/**
 * 消息基类(短信/彩信/私信共用字段)
 */
public class BaseMessageModel implements Serializable {
	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = -3120858843622719405L;

	// 会话编号
	protected long thread_id;
	protected String name;
	// 时间(毫秒字符串)
	protected String date;
	// 内容
	protected String text;
	// 列表项布局
	protected int layoutID;
	// 消息Id
	protected String mid;
	// 类别: 1 接收 2 发送
	protected String type;
	// 消息类型: 0 短信 1 彩信
	protected int msgType;

	public long getThread_id() {
		return thread_id;
	}

	public void setThread_id(long thread_id) {
		this.thread_id = thread_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	/**
	 * CService passes String.valueOf of System.currentTimeMillis() here.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getLayoutID() {
		return layoutID;
	}

	public void setLayoutID(int layoutID) {
		this.layoutID = layoutID;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getType() {
		return type;
	}

	/**
	 * Kept as a String, so callers pass String.valueOf(1) for a received message rather than an
	 * int.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
