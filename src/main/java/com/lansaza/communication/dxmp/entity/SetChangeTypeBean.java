/*
 * Pairs a mobile number with an int type for Dxqm.setChangeType; Dxqm.FindChangeType returns a
 * bare int for a mobile string.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

/**
 * 随心换签名种类设置
 */
public class SetChangeTypeBean implements Serializable {
	private String mobile;
	private int type;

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
