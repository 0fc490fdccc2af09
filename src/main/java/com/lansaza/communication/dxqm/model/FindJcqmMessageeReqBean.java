/*
 * Holds the query for signature entries: a user number, an int code, a keyword, and paging through
 * pageSize and pageCount, passed to DxqmMapper.findJcqmMessageeConfig.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

/**
 * 精彩签名查询条件
 */
public class FindJcqmMessageeReqBean implements Serializable {
	private String userNum;
	private int code;
	private String keyword;
	/**
	 * Both paging ints read 0 when unset, and the bean checks neither, so their range rests with
	 * the mapper query.
	 */
	private int pageSize;
	private int pageCount;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
