/*
 * Carries one class record: its own id, name and brief, the department and school it sits under
 * (each as an id plus a name), two time strings, a creator reference and three string flags. It
 * holds no logic. Every accessor reads or writes a single field, and setters accept any value,
 * null included. It is one of the element types in the lists that JiaoDianBean returns.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 班级
 */
public class Classes implements Serializable {
	private static final long serialVersionUID = 1L;

	private int classId;
	private String className;
	private String classBrief;
	private int departmentId;
	/**
	 * Copied name stored beside departmentId; nothing here keeps the two in step, so setting one
	 * leaves the other as it was.
	 */
	private String departmentName;
	private int schoolId;
	/**
	 * As with departmentName, this is an independent copy next to schoolId, so a renamed school
	 * shows up here only if the caller sets it again.
	 */
	private String schoolName;
	/**
	 * Kept as a raw String with no parsing or format check, so comparing or sorting by time is
	 * left to whoever reads it.
	 */
	private String createTime;
	private String goSchoolTime; // 入学时间
	private String jdid; // 创建者
	/**
	 * The three if-fields are Strings, not booleans, so tests on them must be string comparisons
	 * and a never-set flag reads as null rather than false.
	 */
	private String ifCreator;
	private String ifAdmin;
	private String ifAdd;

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

	public String getClassBrief() {
		return classBrief;
	}

	public void setClassBrief(String classBrief) {
		this.classBrief = classBrief;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGoSchoolTime() {
		return goSchoolTime;
	}

	public void setGoSchoolTime(String goSchoolTime) {
		this.goSchoolTime = goSchoolTime;
	}

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getIfCreator() {
		return ifCreator;
	}

	public void setIfCreator(String ifCreator) {
		this.ifCreator = ifCreator;
	}

	public String getIfAdmin() {
		return ifAdmin;
	}

	public void setIfAdmin(String ifAdmin) {
		this.ifAdmin = ifAdmin;
	}

	public String getIfAdd() {
		return ifAdd;
	}

	public void setIfAdd(String ifAdd) {
		this.ifAdd = ifAdd;
	}
}
