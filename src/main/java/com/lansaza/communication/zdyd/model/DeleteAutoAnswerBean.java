/*
 * Carries a mobile and an int autoAnswerId as the argument to Zdyd.deleteAutoAnswer; an id left
 * unset goes out as 0.
 */
package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 删除自动应答
 */
public class DeleteAutoAnswerBean implements Serializable {

	private String mobile;
	private int autoAnswerId;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getAutoAnswerId() {
		return autoAnswerId;
	}

	public void setAutoAnswerId(int autoAnswerId) {
		this.autoAnswerId = autoAnswerId;
	}
}
