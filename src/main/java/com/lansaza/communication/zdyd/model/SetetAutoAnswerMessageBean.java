/*
 * Carries a mobile and one message string to Zdyd.setAutoAnswerMessage; the class name keeps the
 * spelling Setet, which imports must match exactly.
 */
package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 自动应答消息设置
 */
public class SetetAutoAnswerMessageBean implements Serializable {

	private String mobile;
	private String message;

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
}
