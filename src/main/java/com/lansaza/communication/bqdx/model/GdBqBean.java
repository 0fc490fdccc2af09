/*
 * Fixed-bq record keyed by a mobile number, with a name and a bq string. Bqdx.getGdBq returns one
 * and Bqdx.setGdBq takes one.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 固定表情
 */
public class GdBqBean implements Serializable {

	private String mobile;
	private String bqname;
	private String bqstr;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBqname() {
		return bqname;
	}

	public void setBqname(String bqname) {
		this.bqname = bqname;
	}

	public String getBqstr() {
		return bqstr;
	}

	public void setBqstr(String bqstr) {
		this.bqstr = bqstr;
	}
}
