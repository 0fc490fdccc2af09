/*
 * Assigns one signature to several targets in one call: user number, capt, the signature id and an
 * array of target ids, used by Dxqm.updateQmLxrService and updateQmqzService.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

/**
 * 签名设置到群组/联系人
 */
public class Qmbean implements Serializable {
	private String userNum;
	private String capt;
	private int qmId;
	/**
	 * The array reference is stored and returned as is; a null or empty array is not rejected
	 * here.
	 */
	private int[] id;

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

	public int getQmId() {
		return qmId;
	}

	public void setQmId(int qmId) {
		this.qmId = qmId;
	}

	public int[] getId() {
		return id;
	}

	public void setId(int[] id) {
		this.id = id;
	}
}
