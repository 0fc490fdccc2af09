/*
 * Holds a mobile, an opUser string and an int flag as one serializable value. Its accessors store
 * and return values unchanged, without validation.
 */
package com.lansaza.communication.dxqmHn.entity;

import java.io.Serializable;

public class HnQmServiceKtBean implements  Serializable {
	
	/**
	 * An explicit id, so the serialization runtime does not compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String mobile;
	
	private String opUser;
	
	private int flag;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOpUser() {
		return opUser;
	}

	public void setOpUser(String opUser) {
		this.opUser = opUser;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	
	
	

}
