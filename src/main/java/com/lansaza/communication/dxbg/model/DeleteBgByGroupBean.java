/*
 * Holds a mobile number, an int array of ids and an int type. setId keeps the caller's array and
 * getId returns that same array, so changes show through on both sides.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 按分组删除
 */
public class DeleteBgByGroupBean implements Serializable {

	private String mobile;
	private int[] id;
	private int type;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int[] getId() {
		return id;
	}

	public void setId(int[] id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
