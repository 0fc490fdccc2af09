/*
 * Holds a message with two time strings, autoAnswerTime and autoAnswerTimeEnd;
 * Zdyd.getAutoAnswerDefault returns this type.
 */
package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 默认自动应答
 */
public class AutoAnswerDefaultBean implements Serializable {

	private String message;
	/**
	 * Both times are free text; nothing here parses them or checks that the start comes before the
	 * end.
	 */
	private String autoAnswerTime;
	private String autoAnswerTimeEnd;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAutoAnswerTime() {
		return autoAnswerTime;
	}

	public void setAutoAnswerTime(String autoAnswerTime) {
		this.autoAnswerTime = autoAnswerTime;
	}

	public String getAutoAnswerTimeEnd() {
		return autoAnswerTimeEnd;
	}

	public void setAutoAnswerTimeEnd(String autoAnswerTimeEnd) {
		this.autoAnswerTimeEnd = autoAnswerTimeEnd;
	}
}
