/*
 * Holds one signature type row from DxqmMapper.findJcqmTypeConfig: an int id and a name.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

/**
 * 精彩签名种类
 */
public class FindJcqmTypeRespBean implements Serializable {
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
