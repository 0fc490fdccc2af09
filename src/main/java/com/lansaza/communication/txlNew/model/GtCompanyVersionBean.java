/*
 * Pairs a company id with an int version value in a plain serializable holder with getters and
 * setters.
 */
package com.lansaza.communication.txlNew.model;

import java.io.Serializable;

public class GtCompanyVersionBean implements Serializable {
	private int companyId;
	private int vsion;
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public int getVsion() {
		return vsion;
	}
	public void setVsion(int vsion) {
		this.vsion = vsion;
	}
	
}
