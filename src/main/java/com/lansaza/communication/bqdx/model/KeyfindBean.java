/*
 * Search request for Bqdx.getKeyBq and getKeyBqNew combining a keyword, a type and paging values.
 * Unset page fields read 0.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 表情查询条件
 */
public class KeyfindBean implements Serializable {

	private String c_capt;
	private String keyword;
	private int type;
	private int nCurrentPage;
	private int nPageSize;

	public String getC_capt() {
		return c_capt;
	}

	public void setC_capt(String c_capt) {
		this.c_capt = c_capt;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The lowercase n after get keeps the JavaBeans property name equal to the field name
	 * nCurrentPage. A getNCurrentPage accessor would expose a property named NCurrentPage instead.
	 */
	public int getnCurrentPage() {
		return nCurrentPage;
	}

	public void setnCurrentPage(int nCurrentPage) {
		this.nCurrentPage = nCurrentPage;
	}

	public int getnPageSize() {
		return nPageSize;
	}

	public void setnPageSize(int nPageSize) {
		this.nPageSize = nPageSize;
	}
}
