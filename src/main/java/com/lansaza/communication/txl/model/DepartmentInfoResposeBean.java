/*
 * Holds one element of the array from Txl.getDepartmentInfo: an int departmentId and a
 * departmentName. The id type matches StaffInfoRequestBean's departmentId.
 */
package com.lansaza.communication.txl.model;

import java.io.Serializable;

/**
 * 部门
 */
public class DepartmentInfoResposeBean implements Serializable {

	private int departmentId;
	private String departmentName;

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
}
