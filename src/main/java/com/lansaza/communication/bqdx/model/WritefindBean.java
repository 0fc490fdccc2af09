/*
 * Paged request shared by Bqdx.getCollect, getAllGroupBQ and getAllListBQ. The page number and
 * size read 0 when never set.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 分页查询条件
 */
public class WritefindBean implements Serializable {

	private String c_usernum;
	private String c_capt;
	private int nCurrentPage;
	private int nPageSize;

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

	/**
	 * Named with a lowercase n so that the JavaBeans property keeps the field's name nCurrentPage
	 * rather than becoming NCurrentPage.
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
