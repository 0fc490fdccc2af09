/*
 * Carries a mobile and an int state to Zdyd.setScene; getScene returns the matching value for a
 * mobile as a bare int.
 */
package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 应答模式设置
 */
public class SetSceneBean implements Serializable {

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
