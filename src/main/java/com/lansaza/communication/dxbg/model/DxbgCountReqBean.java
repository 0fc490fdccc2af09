/*
 * Request for Dxbg.dxbgCount pairing a user number with a product string. Both are null until set
 * and are not checked here.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 条数查询条件
 */
public class DxbgCountReqBean implements Serializable {

	private String userNum;
	private String product;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
