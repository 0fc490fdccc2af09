/*
 * Stores one entry of a school phone directory: an entry id, the school id, a name, a phone
 * number, a brief and an add time, with one getter and setter per field and no checks.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 学校号码通
 */
public class SchoolAddressBook implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Spelled with a capital "ID", so bean tooling that derives property names from getAddressID
	 * sees the property as addressID, not addressId.
	 */
	private int addressID;
	private int schoolId;
	private String addressName;
	/**
	 * Kept as a String, so leading zeros, plus signs and separators survive exactly as entered.
	 */
	private String addressPhone;
	private String addressBrief;
	private String addTime;

	public int getAddressID() {
		return addressID;
	}

	public void setAddressID(int addressID) {
		this.addressID = addressID;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getAddressPhone() {
		return addressPhone;
	}

	public void setAddressPhone(String addressPhone) {
		this.addressPhone = addressPhone;
	}

	public String getAddressBrief() {
		return addressBrief;
	}

	public void setAddressBrief(String addressBrief) {
		this.addressBrief = addressBrief;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
