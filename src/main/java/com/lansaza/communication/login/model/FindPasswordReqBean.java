/*
 * Carries a password recovery request: user number, a password and a sign string. All three are
 * plain strings, and the bean checks none of them.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 找回密码
 */
public class FindPasswordReqBean implements Serializable {
	private String userNum;
	private String password;
	private String sign;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
