/*
 * Per-contact row returned in lists by Bqdx.getAllListBQ, with the contact id and name plus the bq
 * ids and name.
 */
package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * 联系人表情设置
 */
public class LxrfindBean implements Serializable {

	private int lxrId;
	private String lxrName;
	/**
	 * A single String despite its plural name, and this class neither splits nor validates it.
	 */
	private String bqIds;
	private String bqName;

	public int getLxrId() {
		return lxrId;
	}

	public void setLxrId(int lxrId) {
		this.lxrId = lxrId;
	}

	public String getLxrName() {
		return lxrName;
	}

	public void setLxrName(String lxrName) {
		this.lxrName = lxrName;
	}

	public String getBqIds() {
		return bqIds;
	}

	public void setBqIds(String bqIds) {
		this.bqIds = bqIds;
	}

	public String getBqName() {
		return bqName;
	}

	public void setBqName(String bqName) {
		this.bqName = bqName;
	}
}
