/*
 * Stored-message row returned in lists by Dxbg.bgTalkAction, findBGAction, searchBGAction and
 * delCollMessageAction. It holds sender details, content, a time string, an int flag and a
 * per-item page count.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 保管的短信
 */
public class BGBean implements Serializable {

	private int id;
	private String mobile;
	private String nickName;
	private String content;
	/**
	 * Kept as a String, so this class does no date parsing or ordering.
	 */
	private String time;
	private int messageFlag;
	/**
	 * Repeated on every row, and reads 0 if the producer never sets it.
	 */
	private int pageCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getMessageFlag() {
		return messageFlag;
	}

	public void setMessageFlag(int messageFlag) {
		this.messageFlag = messageFlag;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
