/*
 * Group row returned in lists by Dxbg.findBgGroupAction, with an int id, a name and an int count,
 * each int reading 0 when unset.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 分组
 */
public class FindBgGroupBean implements Serializable {

	private int id;
	private String name;
	private int count;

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
