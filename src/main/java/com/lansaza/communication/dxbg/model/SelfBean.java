/*
 * Argument of Dxbg.bgAddSelfBeanAction naming the user, capt, the mobile number to add and an int
 * type. The outcome comes back as a BgAddSelfBean, not in this object.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 手动添加号码
 */
public class SelfBean implements Serializable {

	private String userNum;
	private String capt;
	private String mobile;
	private int type;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getCapt() {
		return capt;
	}

	public void setCapt(String capt) {
		this.capt = capt;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
