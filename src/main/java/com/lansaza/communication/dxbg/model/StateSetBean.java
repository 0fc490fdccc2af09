/*
 * Argument of Dxbg.setBGYwZtAction carrying the user number, capt, an int code and the int state
 * to set. Both ints read 0 when never assigned, and no value is range-checked here.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 业务状态设置
 */
public class StateSetBean implements Serializable {

	private String userNum;
	private String capt;
	private int code;
	private int state;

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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
