/*
 * Serializable bean pairing an int id with three String fields, all reached through plain getters
 * and setters that validate nothing.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class UserExt implements Serializable{

	private static final long serialVersionUID = -9058481848625171353L;
	private String jdid;
	private int userExtId;
	private String userExtName;
	private String userExtValue;
	public String getJdid() {
		return jdid;
	}
	public void setJdid(String jdid) {
		this.jdid = jdid;
	}
	public int getUserExtId() {
		return userExtId;
	}
	public void setUserExtId(int userExtId) {
		this.userExtId = userExtId;
	}
	public String getUserExtName() {
		return userExtName;
	}
	public void setUserExtName(String userExtName) {
		this.userExtName = userExtName;
	}
	public String getUserExtValue() {
		return userExtValue;
	}
	/**
	 * Accepts null or empty strings as given; nothing here checks the value.
	 */
	public void setUserExtValue(String userExtValue) {
		this.userExtValue = userExtValue;
	}
	 

}
