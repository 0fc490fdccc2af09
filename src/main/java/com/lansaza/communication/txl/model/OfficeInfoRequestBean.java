/*
 * Carries a mobile and an int type as the argument to Txl.getOfficeInfo; type reads 0 when never
 * set.
 */
package com.lansaza.communication.txl.model;

import java.io.Serializable;

/**
 * 公司查询请求
 */
public class OfficeInfoRequestBean implements Serializable {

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
