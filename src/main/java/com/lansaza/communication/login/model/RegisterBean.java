/*
 * Pairs a mobile string with a password string in a serializable holder; each setter stores its
 * argument as passed, with no checks.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 注册请求
 */
public class RegisterBean implements Serializable {
	private String mobile;
	private String password;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
