/*
 * Carries a mobile string and an int type as the argument to Login.getProductMessage; type reads 0
 * if setType is never called.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 产品信息请求
 */
public class ProductMessageRequestBean implements Serializable {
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
