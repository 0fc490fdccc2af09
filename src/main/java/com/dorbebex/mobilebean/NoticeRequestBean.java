/*
 * Carries one record of seven private fields, each with a getter and setter that store and return
 * the value unchanged. The int fields start at 0 and the String fields at null. The declared
 * serialVersionUID keeps the serialization identifier stable when members change.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

/**
 * 消息列表内容实体类
 *
 */
public class NoticeRequestBean implements Serializable {

	private static final long serialVersionUID = -3262890505883752387L;
	// ID
	private int c_notice_id;
	// 通知内容
	private String c_content;
	// 电话
	private String c_mobile;
	// 标题
	private String c_title;
	// 发布时间
	private String c_notice_time;
	// 状态
	private int c_notice_type;
	// 企业ID
	private int c_company_id;

	public String getC_title() {
		return c_title;
	}

	public void setC_title(String c_title) {
		this.c_title = c_title;
	}

	public String getC_content() {
		return c_content;
	}

	public void setC_content(String c_content) {
		this.c_content = c_content;
	}

	public String getC_mobile() {
		return c_mobile;
	}

	public void setC_mobile(String c_mobile) {
		this.c_mobile = c_mobile;
	}

	public int getC_notice_id() {
		return c_notice_id;
	}

	public void setC_notice_id(int c_notice_id) {
		this.c_notice_id = c_notice_id;
	}

	/**
	 * The time is kept as a String, so no date format is parsed or enforced.
	 */
	public String getC_notice_time() {
		return c_notice_time;
	}

	public void setC_notice_time(String c_notice_time) {
		this.c_notice_time = c_notice_time;
	}

	public int getC_notice_type() {
		return c_notice_type;
	}

	/**
	 * Any int is stored here, and the meaning of each status value is neither defined nor checked
	 * in this class.
	 */
	public void setC_notice_type(int c_notice_type) {
		this.c_notice_type = c_notice_type;
	}

	public int getC_company_id() {
		return c_company_id;
	}

	public void setC_company_id(int c_company_id) {
		this.c_company_id = c_company_id;
	}

}
