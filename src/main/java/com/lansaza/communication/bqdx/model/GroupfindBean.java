/*
 * Per-group row returned in lists by Bqdx.getAllGroupBQ. It carries the group id and name, the bq
 * id and name, and an int state that reads 0 when unset.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 群组表情设置
 */
public class GroupfindBean implements Serializable {

	private int c_groupid;
	private String c_groupname;
	/**
	 * Held as a String, unlike the int group id, so this class applies no numeric range or parsing
	 * to it.
	 */
	private String bqId;
	private String bqName;
	private int state;

	public int getC_groupid() {
		return c_groupid;
	}

	public void setC_groupid(int c_groupid) {
		this.c_groupid = c_groupid;
	}

	public String getC_groupname() {
		return c_groupname;
	}

	public void setC_groupname(String c_groupname) {
		this.c_groupname = c_groupname;
	}

	public String getBqId() {
		return bqId;
	}

	public void setBqId(String bqId) {
		this.bqId = bqId;
	}

	public String getBqName() {
		return bqName;
	}

	public void setBqName(String bqName) {
		this.bqName = bqName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
