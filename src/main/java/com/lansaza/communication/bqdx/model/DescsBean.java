/*
 * Outcome returned by the write operations of both Bqdx and Dxbg: an int code in desc and its text
 * in descstr.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 操作结果
 */
public class DescsBean implements Serializable {

	private int desc;
	private String descstr;

	public int getDesc() {
		return desc;
	}

	public void setDesc(int desc) {
		this.desc = desc;
	}

	public String getDescstr() {
		return descstr;
	}

	public void setDescstr(String descstr) {
		this.descstr = descstr;
	}
}
