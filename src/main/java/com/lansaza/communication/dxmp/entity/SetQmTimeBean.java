/*
 * Pairs a mobile number with an int state for Dxmp.setQmTime; findQmTime returns a bare int for a
 * mobile string.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

/**
 * 签名时间标记设置
 */
public class SetQmTimeBean implements Serializable {
	private String mobile;
	private int state;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
