/*
 * Argument of Dxbg.dealBGMessageAction carrying a user number, capt, and the int code and flag,
 * both 0 when unset. The class does not check which code or flag values are allowed.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 短信处理（恢复等）
 */
public class DealBGMessageBean implements Serializable {

	private String userNum;
	private String capt;
	private int code;
	private int flag;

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

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
