/*
 * Holds one intercepted message reported through Dxfhq.sendFhqMessage: the user's number, a mobile
 * number, the message text and a time.
 */
package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * 上报拦截短信
 */
public class SendFhqMessageBean implements Serializable {

	private String userNum;
	private String mobile;
	private String message;
	/**
	 * Kept as a plain String, so the bean checks no date or time format.
	 */
	private String time;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
