/*
 * Holds one element of the array from Zdyd.getAutoAnswerMessage: an int messageId and its message
 * text. An unset messageId reads 0.
 */
package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 自动应答消息
 */
public class AutoAnswerMessage implements Serializable {

	private int messageId;
	private String message;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
