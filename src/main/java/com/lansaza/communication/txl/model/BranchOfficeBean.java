/*
 * Holds an int branchOfficeId and a branchOfficeName string. The id has the same int type that
 * DepartmentInfoRequestBean takes, and an unset id reads 0.
 */
package com.lansaza.communication.txl.model;

import java.io.Serializable;

/**
 * 分公司
 */
public class BranchOfficeBean implements Serializable {

	private int branchOfficeId;
	private String branchOfficeName;

	public int getBranchOfficeId() {
		return branchOfficeId;
	}

	public void setBranchOfficeId(int branchOfficeId) {
		this.branchOfficeId = branchOfficeId;
	}

	public String getBranchOfficeName() {
		return branchOfficeName;
	}

	public void setBranchOfficeName(String branchOfficeName) {
		this.branchOfficeName = branchOfficeName;
	}
}
