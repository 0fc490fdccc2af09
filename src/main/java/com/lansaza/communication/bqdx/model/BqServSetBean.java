/*
 * Request for Bqdx.updateBqYwState and Bqdx.setGdBqState, pairing a user number string with the
 * int n_opdesc, which reads 0 when never set.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 标签服务开关设置
 */
public class BqServSetBean implements Serializable {

	private String c_usernum;
	private int n_opdesc;

	public String getC_usernum() {
		return c_usernum;
	}

	public void setC_usernum(String c_usernum) {
		this.c_usernum = c_usernum;
	}

	public int getN_opdesc() {
		return n_opdesc;
	}

	public void setN_opdesc(int n_opdesc) {
		this.n_opdesc = n_opdesc;
	}
}
