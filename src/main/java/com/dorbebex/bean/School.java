/*
 * Holds one school: its id, name, brief, the city and province it belongs to, a creation date
 * string and the creator's jdid. Each accessor reads or writes one field. School entries travel in
 * JiaoDianBean's school list.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class School implements Serializable {
	private static final long serialVersionUID = 1L;

	private int schoolId;
	private String schoolName;
	private String schoolBrief;
	/**
	 * Both cityId and provinceId are stored. Nothing here checks that the city's own provinceId,
	 * as held by City, equals this provinceId.
	 */
	private int cityId;
	private int provinceId;
	/**
	 * Named createDate, while Classes and Department use createTime; like those, it is an unparsed
	 * String.
	 */
	private String createDate;
	private String jdid; // 创建者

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

	public String getSchoolBrief() {
		return schoolBrief;
	}

	public void setSchoolBrief(String schoolBrief) {
		this.schoolBrief = schoolBrief;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}
}
