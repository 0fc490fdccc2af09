/*
 * Holds a user account: an int userId and a String jdid, credentials, names including a pinyin
 * form, gender, an image, contact data, a remark, a registration time, phone type, model and IMEI,
 * and a verId. It extends BasePageEntityDTO, so it also carries that base type's members. Every
 * field is a plain value with one getter and one setter, and nothing here validates or links the
 * two identifiers. JiaoDianBean wraps one User in the login result, and other beans repeat its
 * jdid, names and image as separate copies.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class User extends BasePageEntityDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int key, kept separately from the String jdid; neither is derived from the other here.
	 */
	private int userId;
	private String jdid;
	private String userName;
	/**
	 * Stored exactly as set; this class does no transformation on it.
	 */
	private String userPwd;
	private String nickName;
	private String realName;
	/**
	 * A separate field filled by the caller; it is not computed from realName or nickName here.
	 */
	private String pinYin;
	/**
	 * A String with no fixed set of values enforced.
	 */
	private String gender;
	private String userImg;
	/**
	 * Phone and email are free text without format checks.
	 */
	private String userPhone;
	private String userEmail;
	private String userRemark;
	/**
	 * Registration time as an unparsed String.
	 */
	private String regTime;
	/**
	 * Device fields are Strings; phoneType is text here, while IpResult keeps its mobile type as
	 * an int.
	 */
	private String phoneType;
	private String phoneModel;
	private String phoneImei;
	/**
	 * A plain String that this class never interprets.
	 */
	private String verId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getPhoneImei() {
		return phoneImei;
	}

	public void setPhoneImei(String phoneImei) {
		this.phoneImei = phoneImei;
	}

	public String getVerId() {
		return verId;
	}

	public void setVerId(String verId) {
		this.verId = verId;
	}
}
