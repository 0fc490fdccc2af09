/*
 * Groups three values, company_id, notice_time and mobile, in a serializable holder whose
 * accessors store and return them unchanged. notice_time is a String, so its format is never
 * checked.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

/**
 * 主页信息参数实体类
 *
 */
public class ParamNoticeBean implements Serializable {

	private static final long serialVersionUID = 3595857347938085999L;

	// 企业ID
	private int company_id;

	// 发布时间
	private String notice_time;

	// 电话号码
	private String mobile;

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public String getNotice_time() {
		return notice_time;
	}

	public void setNotice_time(String notice_time) {
		this.notice_time = notice_time;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
