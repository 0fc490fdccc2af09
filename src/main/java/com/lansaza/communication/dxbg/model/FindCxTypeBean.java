/*
 * Id and name pair returned in lists by Dxbg.findCxTypeAction. The id reads 0 when unset.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 查询类别
 */
public class FindCxTypeBean implements Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
