/*
 * Carries a mobile and an int contactType; TxlNew uses this one type as the argument for
 * getAllContact, getCompanyVersion and getAllEmployee.
 */
package com.lansaza.communication.txlNew.model;

import java.io.Serializable;

/**
 * 通讯录请求
 */
public class GetAllContactRequestBean implements Serializable {

	private String mobile;
	private int contactType;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}
}
