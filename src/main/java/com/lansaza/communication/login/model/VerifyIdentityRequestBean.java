/*
 * Holds a mobile, a type and a verifyIdentity value, all three as Strings, in one request object
 * that Login accepts in both getVerifyIdentity and judgeVerifyIdentity.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 验证码请求
 */
public class VerifyIdentityRequestBean implements Serializable {
	private String mobile;
	/**
	 * type is a String here, while most other request beans in this code keep type as an int.
	 */
	private String type;
	private String verifyIdentity;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVerifyIdentity() {
		return verifyIdentity;
	}

	public void setVerifyIdentity(String verifyIdentity) {
		this.verifyIdentity = verifyIdentity;
	}
}
