/*
 * Argument of Bqdx.saveCollect naming a user number, an int bq id and an int type. Despite its c_
 * prefix, c_bqid is an int, like type.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 收藏表情
 */
public class CollectBean implements Serializable {

	private String c_usernum;
	private int c_bqid;
	private int type;

	public String getC_usernum() {
		return c_usernum;
	}

	public void setC_usernum(String c_usernum) {
		this.c_usernum = c_usernum;
	}

	public int getC_bqid() {
		return c_bqid;
	}

	public void setC_bqid(int c_bqid) {
		this.c_bqid = c_bqid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
