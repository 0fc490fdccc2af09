/*
 * Requests opening of several products at once for one mobile: codes is an array of product codes,
 * and isOder is an int left at 0 when unset.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 产品开通请求
 */
public class KtServiceRequestBean implements Serializable {
	private String mobile;
	private String[] codes;
	private int isOder;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String[] getCodes() {
		return codes;
	}

	public void setCodes(String[] codes) {
		this.codes = codes;
	}

	public int getIsOder() {
		return isOder;
	}

	public void setIsOder(int isOder) {
		this.isOder = isOder;
	}
}
