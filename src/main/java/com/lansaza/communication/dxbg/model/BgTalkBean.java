/*
 * Paged request for Dxbg.bgTalkAction naming a user number and a mobile number.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 会话查询条件
 */
public class BgTalkBean implements Serializable {

	private String usernum;
	private String mobile;
	private int pageCoutn;
	private int pageSize;

	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * The accessors keep the spelling pageCoutn, so the bean property is pageCoutn, and field and
	 * accessors must be renamed together.
	 */
	public int getPageCoutn() {
		return pageCoutn;
	}

	public void setPageCoutn(int pageCoutn) {
		this.pageCoutn = pageCoutn;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
