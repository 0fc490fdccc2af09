/*
 * Request item for Bqdx.saveGroupBQ, saveListBQ, getOneListBQ, setBqdxLxrAction and
 * setBqdxQzAction. It holds a user number, yzSign, an int qzCode and type codes.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 群组/联系人表情类别设置
 */
public class QzbqtypeBean implements Serializable {

	private String userNum;
	private String yzSign;
	private int qzCode;
	private int[] typeCodes;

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

	public int getQzCode() {
		return qzCode;
	}

	public void setQzCode(int qzCode) {
		this.qzCode = qzCode;
	}

	public int[] getTypeCodes() {
		return typeCodes;
	}

	/**
	 * Stores the caller's array itself, and the getter returns that same array, so later changes
	 * to it on either side show through.
	 */
	public void setTypeCodes(int[] typeCodes) {
		this.typeCodes = typeCodes;
	}
}
