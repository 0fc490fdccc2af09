/*
 * Stores one operation log entry: an int id, the detail text, the operation, when it happened and
 * who did it, all as plain fields with one getter and one setter each.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class Log implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String detail;
	private String operate;
	/**
	 * Held as a String exactly as supplied; no time parsing happens here.
	 */
	private String operateTime;
	/**
	 * A plain string; nothing here links it to a User record.
	 */
	private String operateUser;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getOperateUser() {
		return operateUser;
	}

	public void setOperateUser(String operateUser) {
		this.operateUser = operateUser;
	}
}
