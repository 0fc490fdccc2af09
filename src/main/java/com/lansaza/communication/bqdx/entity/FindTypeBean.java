/*
 * Serializable carrier of an int id, a type name, a bq string and an int count, returned as list
 * items by Bqdx.getBqTypeDetail. Unset int fields read as 0.
 */
package com.lansaza.communication.bqdx.entity;

import java.io.Serializable;

/**
 * 表情类别明细
 */
public class FindTypeBean implements Serializable {

	private int id;
	private String typename;
	private String bq;
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getBq() {
		return bq;
	}

	public void setBq(String bq) {
		this.bq = bq;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
