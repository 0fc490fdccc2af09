/*
 * Carries a mobile and an int type as the query argument to Zdyd.getAutoAnswerMessage; despite its
 * name, it holds no message.
 */
package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 自动应答消息查询
 */
public class GetAutoAnswerMessage implements Serializable {

	private String mobile;
	private int type;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
