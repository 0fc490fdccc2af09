/*
 * Serializable record for one of today's schedule entries, carrying an int id, title, content,
 * separate date and time strings, int type and state codes, and the sending and receiving mobile
 * numbers.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

/**
 * 今日安排
 */
public class CalendarBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int tv_id;
	private String tv_title;
	private String tv_content;
	/**
	 * Date and time are kept as two separate strings; nothing here parses them or checks a format,
	 * so the code filling and reading them must agree on one.
	 */
	private String tv_date;
	private String tv_time;
	/**
	 * Unset int fields read as 0 rather than null, so a missing type or state cannot be told apart
	 * from code 0.
	 */
	private int tv_type;
	private int tv_state;
	private String mobile_from;
	private String mobile_to;

	public int getTv_id() {
		return tv_id;
	}

	public void setTv_id(int tv_id) {
		this.tv_id = tv_id;
	}

	public String getTv_title() {
		return tv_title;
	}

	public void setTv_title(String tv_title) {
		this.tv_title = tv_title;
	}

	public String getTv_content() {
		return tv_content;
	}

	public void setTv_content(String tv_content) {
		this.tv_content = tv_content;
	}

	public String getTv_date() {
		return tv_date;
	}

	public void setTv_date(String tv_date) {
		this.tv_date = tv_date;
	}

	public String getTv_time() {
		return tv_time;
	}

	public void setTv_time(String tv_time) {
		this.tv_time = tv_time;
	}

	public int getTv_type() {
		return tv_type;
	}

	public void setTv_type(int tv_type) {
		this.tv_type = tv_type;
	}

	public int getTv_state() {
		return tv_state;
	}

	public void setTv_state(int tv_state) {
		this.tv_state = tv_state;
	}

	public String getMobile_from() {
		return mobile_from;
	}

	public void setMobile_from(String mobile_from) {
		this.mobile_from = mobile_from;
	}

	public String getMobile_to() {
		return mobile_to;
	}

	public void setMobile_to(String mobile_to) {
		this.mobile_to = mobile_to;
	}
}
