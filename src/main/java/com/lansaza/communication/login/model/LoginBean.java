/*
 * Carries a login request: user number, password, machine id and an int phoneType.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 登录请求
 */
public class LoginBean implements Serializable {
	private String c_usernum;
	private String c_password;
	private String c_machineid;
	/**
	 * As a primitive, phoneType reads 0 when a request never sets it, so 0 cannot be told apart
	 * from a missing value.
	 */
	private int phoneType;

	public String getC_usernum() {
		return c_usernum;
	}

	public void setC_usernum(String c_usernum) {
		this.c_usernum = c_usernum;
	}

	public String getC_password() {
		return c_password;
	}

	public void setC_password(String c_password) {
		this.c_password = c_password;
	}

	public String getC_machineid() {
		return c_machineid;
	}

	public void setC_machineid(String c_machineid) {
		this.c_machineid = c_machineid;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}
}
