/*
 * Carries one department's id, name, brief, the id of its school and a creation time string as a
 * plain serializable bean with one getter and one setter per field.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 院系
 */
public class Department implements Serializable {
	private static final long serialVersionUID = 1L;

	private int departmentId;
	private String departmentName;
	private String departmentBrief;
	/**
	 * Links the department to a School by id only; an unset value reads as 0.
	 */
	private int schoolId;
	/**
	 * Stored as text exactly as given, with no date parsing.
	 */
	private String createTime;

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

	public String getDepartmentBrief() {
		return departmentBrief;
	}

	public void setDepartmentBrief(String departmentBrief) {
		this.departmentBrief = departmentBrief;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
