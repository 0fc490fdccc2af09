package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 自动应答消息
 */
public class AutoAnswerMessage implements Serializable {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
