/*
 * Argument of Bqdx.SetQzState carrying a user number, yzSign, a group code and an int opSign that
 * reads 0 when unset.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 群组表情开关
 */
public class SetQzBean implements Serializable {

	private String userNum;
	private String yzSign;
	/**
	 * A String here, whereas QzbqtypeBean keeps qzCode as an int, so converting between the two is
	 * left to callers.
	 */
	private String qzCode;
	private int opSign;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getYzSign() {
		return yzSign;
	}

	public void setYzSign(String yzSign) {
		this.yzSign = yzSign;
	}

	public String getQzCode() {
		return qzCode;
	}

	public void setQzCode(String qzCode) {
		this.qzCode = qzCode;
	}

	public int getOpSign() {
		return opSign;
	}

	public void setOpSign(int opSign) {
		this.opSign = opSign;
	}
}
