/*
 * Carries login input: user name, password, client version and mobile type, all Strings stored as
 * set with no trimming or validation.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String passWord;
	/**
	 * Kept as text, so comparing versions needs parsing elsewhere; a plain string comparison would
	 * order "10" before "9".
	 */
	private String version;
	/**
	 * A String here, whereas IpResult holds mobileType as an int.
	 */
	private String mobileType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}
}
