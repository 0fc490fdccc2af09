/*
 * Holds the location chain (province, school, department, class ids), a mobile type, an IP string
 * and a download URL. The ids are ints that read 0 until set. Setters store values without
 * validating them.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class IpResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int provinceId;
	private int schoolId;
	private int departmentId;
	private int classId;
	/**
	 * An int here, while LoginBean and RegBean keep mobileType as a String, so moving the value
	 * between these beans needs an explicit conversion.
	 */
	private int mobileType;
	/**
	 * Plain text with no format check, so an IPv4 or IPv6 form is accepted equally, as is any
	 * other string.
	 */
	private String ip;
	private String downloadURL;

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

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getMobileType() {
		return mobileType;
	}

	public void setMobileType(int mobileType) {
		this.mobileType = mobileType;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
