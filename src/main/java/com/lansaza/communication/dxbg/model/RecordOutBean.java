/*
 * Carries one output row: two strings, optime and opdesc, that stay null until set, and two ints,
 * opsign and count, set to 0. All four use plain getters and setters with no checks.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 历史记录输出bean
 */
public class RecordOutBean implements Serializable{

	private String optime;
	
	private String opdesc;
	
	private int opsign=0;
	
	private int count=0;

	public String getOptime() {
		return optime;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	public String getOpdesc() {
		return opdesc;
	}

	public void setOpdesc(String opdesc) {
		this.opdesc = opdesc;
	}

	public int getOpsign() {
		return opsign;
	}

	public void setOpsign(int opsign) {
		this.opsign = opsign;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
