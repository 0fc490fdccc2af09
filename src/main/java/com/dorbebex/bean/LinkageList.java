/*
 * Holds the province, school, department and class selections used as cascading query conditions,
 * each level as an int id, with names alongside for all but province. Ids default to 0, so an
 * unset level cannot be told apart from an id of 0. Names are stored separately and are not
 * checked against the ids.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 省/学校/院系/班级 联动查询条件
 */
public class LinkageList implements Serializable {
	private static final long serialVersionUID = 1L;

	private int provinceId;
	private int schoolId;
	/**
	 * A name copy kept beside schoolId; setting the id does not change it.
	 */
	private String schoolName;
	private int departmentId;
	private String departmentName;
	/**
	 * The deepest level of the chain; nothing here requires the higher levels to be filled in
	 * first.
	 */
	private int classId;
	private String className;

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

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

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
