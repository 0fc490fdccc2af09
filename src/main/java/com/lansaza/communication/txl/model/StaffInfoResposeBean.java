/*
 * Holds one staff record from the array that Txl.getStaffInfo returns, as ten String properties
 * with a getter and setter each and no logic. Every field is text, including sex, so an unset
 * field reads null rather than 0.
 */
package com.lansaza.communication.txl.model;

import java.io.Serializable;

/**
 * 员工信息
 */
public class StaffInfoResposeBean implements Serializable {

	private String staffName;
	private String staffMobile;
	private String staffPic;
	/**
	 * sex is a String here, while UserInfoBean keeps sex as an int, so converting between the two
	 * needs an explicit mapping.
	 */
	private String sex;
	private String position;
	private String officephone;
	private String email;
	/**
	 * The head office, branch and department come as names only, with no ids, so this bean alone
	 * cannot be matched to BranchOfficeBean or DepartmentInfoResposeBean by key.
	 */
	private String headOfficeName;
	private String branchOfficeName;
	private String departmentName;

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStaffMobile() {
		return staffMobile;
	}

	public void setStaffMobile(String staffMobile) {
		this.staffMobile = staffMobile;
	}

	public String getStaffPic() {
		return staffPic;
	}

	public void setStaffPic(String staffPic) {
		this.staffPic = staffPic;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOfficephone() {
		return officephone;
	}

	public void setOfficephone(String officephone) {
		this.officephone = officephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHeadOfficeName() {
		return headOfficeName;
	}

	public void setHeadOfficeName(String headOfficeName) {
		this.headOfficeName = headOfficeName;
	}

	public String getBranchOfficeName() {
		return branchOfficeName;
	}

	public void setBranchOfficeName(String branchOfficeName) {
		this.branchOfficeName = branchOfficeName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
}
