/*
 * Pairs an int desc with a descstr string as one serializable result value; desc reads 0 and
 * descstr null until set.
 */
package com.lansaza.communication.dxqmHn.entity;

import java.io.Serializable;

public class ResponseBean implements  Serializable {
	
	private static final long serialVersionUID = 1L;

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
