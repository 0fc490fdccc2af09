/*
 * User number and yzSign pair passed to Bqdx.getBqYwState. Both stay null until set, and the class
 * adds no checks.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

public class DownloadInBean implements Serializable {

	private String userNum;
	private String yzSign;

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
}
