/*
 * Serializable request parameters for a filtered query: company id, mobile number, type id, a
 * start and end time and a keyword, all stored as given.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

public class ParamCmplexBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int company_id;
	private String mobile;
	private int type_id;
	/**
	 * Start and end times are plain strings; nothing here checks their format or that the start
	 * comes before the end.
	 */
	private String start_time;
	private String end_time;
	private String keyword;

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

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
