/*
 * Holds a mobile and a code string for a request; both stay null until set, and neither setter
 * checks its argument.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 业务注销请求
 */
public class SystemOffBean implements Serializable {
	private String mobile;
	private String code;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
