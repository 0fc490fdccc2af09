/*
 * Carries a mobile and an int branchOfficeId as the argument to Txl.getDepartmentInfo, which
 * answers with an array of DepartmentInfoResposeBean.
 */
package com.lansaza.communication.txl.model;

import java.io.Serializable;

/**
 * 部门查询请求
 */
public class DepartmentInfoRequestBean implements Serializable {

	private String mobile;
	private int branchOfficeId;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getBranchOfficeId() {
		return branchOfficeId;
	}

	public void setBranchOfficeId(int branchOfficeId) {
		this.branchOfficeId = branchOfficeId;
	}
}
