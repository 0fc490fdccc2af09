/*
 * Id and type-name pair returned in lists by Bqdx.getBqType, getOneListBQ and getOneGroupBQ. n_id
 * reads 0 until set.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 类别（群组、联系人）
 */
public class BqTypeBean implements Serializable {

	private int n_id;
	private String c_type;

	public int getN_id() {
		return n_id;
	}

	public void setN_id(int n_id) {
		this.n_id = n_id;
	}

	public String getC_type() {
		return c_type;
	}

	public void setC_type(String c_type) {
		this.c_type = c_type;
	}
}
