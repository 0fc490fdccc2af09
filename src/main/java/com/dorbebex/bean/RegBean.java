/*
 * Collects registration input: credentials including a second password entry, a nick name and
 * email, client version, mobile type and phone IMEI, a web flag and a time value, all as Strings.
 * Every setter stores its argument exactly as given, null included. The class never compares
 * passWord with passWord2 and validates nothing, so any such check has to happen where the bean is
 * consumed.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class RegBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String passWord;
	/**
	 * Independent of passWord; setting one never touches the other.
	 */
	private String passWord2;
	private String nickName;
	/**
	 * No email format check is made here.
	 */
	private String userEmail;
	private String version;
	private String mobileType;
	private String phoneImei;
	/**
	 * A string flag, so tests on it must compare strings; null if unset.
	 */
	private String ifWeb;
	/**
	 * Despite the name it is a String, so any numeric use needs parsing, which fails with
	 * NumberFormatException on non-digit text.
	 */
	private String unixTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPassWord2() {
		return passWord2;
	}

	public void setPassWord2(String passWord2) {
		this.passWord2 = passWord2;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public String getPhoneImei() {
		return phoneImei;
	}

	public void setPhoneImei(String phoneImei) {
		this.phoneImei = phoneImei;
	}

	public String getIfWeb() {
		return ifWeb;
	}

	public void setIfWeb(String ifWeb) {
		this.ifWeb = ifWeb;
	}

	public String getUnixTime() {
		return unixTime;
	}

	public void setUnixTime(String unixTime) {
		this.unixTime = unixTime;
	}
}
