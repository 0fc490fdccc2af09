/*
 * Stores a registration record tied to a location and device. The location is a province, school,
 * department and class chain, each level held as an int id plus a name, followed by the user's
 * jdid, IP, phone type, download URL, an active flag and an add time. Each id and name pair is
 * independent, so keeping them consistent is up to whoever fills the bean. Ints default to 0 and
 * Strings to null. The location and download fields overlap IpResult, but neither class converts
 * into the other.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class RegIp implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row id for this record, distinct from the location ids below.
	 */
	private int id;
	private int provinceId;
	/**
	 * A name copy beside provinceId; the same pattern repeats for school, department and class.
	 */
	private String provinceName;
	private int schoolId;
	private String schoolName;
	private int departmentId;
	private String departmentName;
	private int classId;
	private String className;
	private String jdid;
	/**
	 * Stored as text without format checks.
	 */
	private String userIp;
	/**
	 * A String here, unlike IpResult's int mobileType.
	 */
	private String phoneType;
	private String downloadURL;
	/**
	 * A string flag; null when never set.
	 */
	private String ifActive;
	/**
	 * Kept as a raw string, not parsed.
	 */
	private String addTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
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

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getIfActive() {
		return ifActive;
	}

	public void setIfActive(String ifActive) {
		this.ifActive = ifActive;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
