/*
 * Serializable request parameters combining a company id, mobile number, type id and hierarchy
 * value; the ints read as 0 when not set, and no accessor checks its input.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

public class ParamInitialiseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int company_id;
	private String mobile;
	private int type_id;
	/**
	 * Passed through unchanged; its range is not checked here.
	 */
	private int hierarchy;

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

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public int getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(int hierarchy) {
		this.hierarchy = hierarchy;
	}
}
