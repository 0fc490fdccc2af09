/*
 * Holds one user's profile as thirteen properties, all Strings except sex, with one plain getter
 * and setter per field and no logic. Nothing is validated or derived: each setter assigns its
 * argument and each getter returns the field. No serialVersionUID is declared, so Java derives one
 * from the class shape, and adding or renaming a field makes bytes written before the change fail
 * to deserialize.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 用户个人信息
 */
public class UserInfoBean implements Serializable {
	/**
	 * userNum is a String, so leading zeros or non-digit characters survive unchanged.
	 */
	private String userNum;
	private String name;
	/**
	 * sex is an int, so a bean that was never filled reports 0 rather than null, and a caller
	 * cannot tell that apart from an explicit 0.
	 */
	private int sex;
	/**
	 * birthday is free text, not a date type, so no format is parsed or enforced here.
	 */
	private String birthday;
	private String personalityLabel;
	private String photo;
	private String address;
	private String label;
	private String company;
	private String school;
	private String weiBo;
	private String renRen;
	private String qq;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPersonalityLabel() {
		return personalityLabel;
	}

	public void setPersonalityLabel(String personalityLabel) {
		this.personalityLabel = personalityLabel;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getWeiBo() {
		return weiBo;
	}

	public void setWeiBo(String weiBo) {
		this.weiBo = weiBo;
	}

	public String getRenRen() {
		return renRen;
	}

	public void setRenRen(String renRen) {
		this.renRen = renRen;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
