/*
 * Holds a mobile number and two int counts, zong and useing, that start at 0, with plain getters
 * and setters. The mobile field stays null until setMobile is called.
 */
package com.lansaza.communication.dxbg.entity;

import java.io.Serializable;

public class GetDxbgCountBean implements Serializable{

	private String mobile;
	
	private int zong=0;
	
	private int useing=0;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getZong() {
		return zong;
	}

	public void setZong(int zong) {
		this.zong = zong;
	}

	public int getUseing() {
		return useing;
	}

	public void setUseing(int useing) {
		this.useing = useing;
	}
	
	
}
