/*
 * Holds one code string per element of the array that Login.getProductMessage returns; code stays
 * null until setCode runs.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 产品信息
 */
public class ProductMessageResponseBean implements Serializable {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
