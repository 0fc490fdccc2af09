/*
 * Carries the argument to PublicService.getJcxxInfo40: a mobile plus four ints, code, type,
 * pageCount and pageSize.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 4.0 精彩信息内容请求
 */
public class GetJcxxInfoIn40 implements Serializable {

	private String mobile;
	/**
	 * Each int here defaults to 0 when unset, which the service cannot tell apart from an explicit
	 * 0.
	 */
	private int code;
	private int type;
	private int pageCount;
	private int pageSize;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
