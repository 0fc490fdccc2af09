/*
 * Names the signature, by int id, that becomes the default for a user number; passed to
 * Dxqm.setDefaultQmService.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

/**
 * 设置默认签名
 */
public class SetDefaultQmBean implements Serializable {
	private String userNum;
	private int id;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
