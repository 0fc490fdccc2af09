/*
 * Carries a bind or release request for an account: a mobile number, an int flag, an account name
 * and password, passed to Dxqm.setWbInfo.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

/**
 * 微博账户绑定/解除
 */
public class SetWbInfoBean implements Serializable {
	private String mobile;
	/**
	 * The bean puts no range on flag, so any int reaches setWbInfo as given, and an unset flag
	 * reads 0.
	 */
	private int flag;
	private String wbName;
	private String wbPassword;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getWbName() {
		return wbName;
	}

	public void setWbName(String wbName) {
		this.wbName = wbName;
	}

	public String getWbPassword() {
		return wbPassword;
	}

	public void setWbPassword(String wbPassword) {
		this.wbPassword = wbPassword;
	}
}
