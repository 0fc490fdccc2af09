/*
 * Serializable paging parameters: a page number and a page size as plain ints, which read as 0
 * until set and are stored without any range check.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

/**
 * 分页参数
 */
public class BasePageEntityDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int pageNo;
	private int pageSize;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
