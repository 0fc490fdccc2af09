/*
 * Groups a mobile, an opUser string and an int state as one serializable value. No
 * serialVersionUID is declared, so the runtime derives one from the class shape.
 */
package com.lansaza.communication.dxqmHn.entity;

import java.io.Serializable;

public class QmStateBean implements  Serializable {
	private String mobile;
	private String opUser;
	private int state;
	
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
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

	
	
	
	
}
