/*
 * Serializable item returned in lists by Bqdx.getKeyBq and Bqdx.getCollect, holding the bq string,
 * its description, a type name and a pagecount.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 表情短信
 */
public class BqBean implements Serializable {

	private String c_bqstr;
	private String c_bqdesc;
	private String typeName;
	/**
	 * Stored on each item rather than on a wrapper, and reads 0 if the producer never sets it.
	 */
	private int pagecount;

	public String getC_bqstr() {
		return c_bqstr;
	}

	public void setC_bqstr(String c_bqstr) {
		this.c_bqstr = c_bqstr;
	}

	public String getC_bqdesc() {
		return c_bqdesc;
	}

	public void setC_bqdesc(String c_bqdesc) {
		this.c_bqdesc = c_bqdesc;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}
}
