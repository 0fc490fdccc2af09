/*
 * Query shared by Dxbg.findBGAction, delCollMessageAction and findBgMessage, combining user
 * number, capt, mobile, paging, and the int code and type.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 短信查询条件
 */
public class FindBGBean implements Serializable {

	private String usernum;
	private String capt;
	/**
	 * Spelled pageCoutn, as in BgTalkBean and SearchBGBean, while FindBGMessageBean uses
	 * pageCount. Code that copies paging between them must map the names.
	 */
	private int pageCoutn;
	private int pageSize;
	private String mobile;
	/**
	 * code and type read 0 when never set, so an unset value cannot be told apart from an explicit
	 * 0.
	 */
	private int code;
	private int type;

	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getCapt() {
		return capt;
	}

	public void setCapt(String capt) {
		this.capt = capt;
	}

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
}
