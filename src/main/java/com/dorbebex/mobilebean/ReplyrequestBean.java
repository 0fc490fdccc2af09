/*
 * Carries one record of five private fields, each with a getter and setter that store and return
 * the value unchanged, under a declared serialVersionUID.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

/**
 * 消息列表内容实体类
 *
 */

public class ReplyrequestBean implements Serializable {

	private static final long serialVersionUID = 7055817033882581717L;
	// ID
	private int c_reply_id;
	// 通知ID
	private int c_notice_id;
	// 电话
	private String c_mobile;
	// 内容
	private String c_reply_content;
	// 发布时间
	private String c_reply_time;

	public int getC_reply_id() {
		return c_reply_id;
	}

	public void setC_reply_id(int c_reply_id) {
		this.c_reply_id = c_reply_id;
	}

	public int getC_notice_id() {
		return c_notice_id;
	}

	/**
	 * c_notice_id is a plain int, and nothing here checks it against any other record.
	 */
	public void setC_notice_id(int c_notice_id) {
		this.c_notice_id = c_notice_id;
	}

	public String getC_reply_content() {
		return c_reply_content;
	}

	public void setC_reply_content(String c_reply_content) {
		this.c_reply_content = c_reply_content;
	}

	public String getC_mobile() {
		return c_mobile;
	}

	public void setC_mobile(String c_mobile) {
		this.c_mobile = c_mobile;
	}

	public String getC_reply_time() {
		return c_reply_time;
	}

	/**
	 * The time is kept as text, so no format is parsed or enforced.
	 */
	public void setC_reply_time(String c_reply_time) {
		this.c_reply_time = c_reply_time;
	}

}
