/*
 * Carries the argument to Txl.getStaffInfo: a mobile, an int type, an int departmentId, and two
 * text fields, staffName and staffPhone.
 */
package com.lansaza.communication.txl.model;

import java.io.Serializable;

/**
 * 员工查询请求
 */
public class StaffInfoRequestBean implements Serializable {

	private String mobile;
	private int type;
	/**
	 * departmentId has the same int type as DepartmentInfoResposeBean's departmentId; left unset
	 * it is 0, while any unset String here stays null.
	 */
	private int departmentId;
	private String staffName;
	private String staffPhone;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStaffPhone() {
		return staffPhone;
	}

	public void setStaffPhone(String staffPhone) {
		this.staffPhone = staffPhone;
	}
}
