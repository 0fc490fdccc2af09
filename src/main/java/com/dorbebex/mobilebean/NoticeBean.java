/*
 * Serializable pair of a notice id and a mobile number behind plain accessors; the id reads as 0
 * until it is set.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

public class NoticeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int notice_id;
	private String mobile;

	public int getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
