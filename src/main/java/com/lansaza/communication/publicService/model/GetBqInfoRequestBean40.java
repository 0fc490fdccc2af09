/*
 * Carries the argument to PublicService.getBqdxInfo40: a mobile, an int type, a bqName string and
 * two paging ints.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 4.0 表情短信内容请求
 */
public class GetBqInfoRequestBean40 implements Serializable {

	private String mobile;
	private int type;
	private String bqName;
	/**
	 * pageCount and pageSize are plain ints with no range check; both default to 0 if never set,
	 * and how they turn into an offset is left to the implementing service.
	 */
	private int pageCount;
	private int pageSize;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBqName() {
		return bqName;
	}

	public void setBqName(String bqName) {
		this.bqName = bqName;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
