/*
 * Argument of Bqdx.writeBq carrying the user number, c_capt, a description and the bq string.
 * Every field is a String that stays null until set, and none is checked or trimmed here.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 自写表情
 */
public class WriteBqBean implements Serializable {

	private String c_usernum;
	private String c_capt;
	private String c_bqdesc;
	private String c_bqstr;

	public String getC_usernum() {
		return c_usernum;
	}

	public void setC_usernum(String c_usernum) {
		this.c_usernum = c_usernum;
	}

	public String getC_capt() {
		return c_capt;
	}

	public void setC_capt(String c_capt) {
		this.c_capt = c_capt;
	}

	public String getC_bqdesc() {
		return c_bqdesc;
	}

	public void setC_bqdesc(String c_bqdesc) {
		this.c_bqdesc = c_bqdesc;
	}

	public String getC_bqstr() {
		return c_bqstr;
	}

	public void setC_bqstr(String c_bqstr) {
		this.c_bqstr = c_bqstr;
	}
}
