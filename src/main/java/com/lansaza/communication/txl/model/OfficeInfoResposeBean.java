/*
 * Carries one head office record, with its id, name and a count, together with an array of branch
 * office records. The accessors only read and write the fields.
 */
package com.lansaza.communication.txl.model;

import java.io.Serializable;

public class OfficeInfoResposeBean implements Serializable{
	private int headOfficeId;
	private String headOfficeName;
	/**
	 * The count is stored on its own, and nothing here keeps it equal to the length of
	 * branchOffices.
	 */
	private int headOfficeCount;
	private BranchOfficeBean[] branchOffices;

	public int getHeadOfficeId() {
		return headOfficeId;
	}

	public void setHeadOfficeId(int headOfficeId) {
		this.headOfficeId = headOfficeId;
	}

	public String getHeadOfficeName() {
		return headOfficeName;
	}

	public void setHeadOfficeName(String headOfficeName) {
		this.headOfficeName = headOfficeName;
	}

	public int getHeadOfficeCount() {
		return headOfficeCount;
	}

	public void setHeadOfficeCount(int headOfficeCount) {
		this.headOfficeCount = headOfficeCount;
	}

	public BranchOfficeBean[] getBranchOffices() {
		return branchOffices;
	}

	public void setBranchOffices(BranchOfficeBean[] branchOffices) {
		this.branchOffices = branchOffices;
	}
	
}
