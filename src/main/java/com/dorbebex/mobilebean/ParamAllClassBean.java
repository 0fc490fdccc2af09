/*
 * Serializable request parameters holding a company id and a mobile number, set and read through
 * plain accessors with no validation.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

public class ParamAllClassBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int company_id;
	private String mobile;

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
