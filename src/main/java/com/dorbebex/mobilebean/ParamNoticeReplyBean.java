/*
 * Groups three serializable values, notice_id, mobile and reply_content, with plain accessors and
 * no checks. notice_id starts at 0 and both Strings start at null until set.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

/**
 * 公告回复参数实体类
 *
 */
public class ParamNoticeReplyBean implements Serializable {

	private static final long serialVersionUID = 8303272458462591887L;

	private int notice_id;
	private String mobile;
	private String reply_content;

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

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

}
