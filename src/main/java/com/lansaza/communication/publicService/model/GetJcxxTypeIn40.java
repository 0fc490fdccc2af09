/*
 * Carries a mobile and an int code as the argument to PublicService.getJcxxType40 and
 * getJcxxType41.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 4.0 精彩信息分类请求
 */
public class GetJcxxTypeIn40 implements Serializable {

	private String mobile;
	private int code;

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
}
