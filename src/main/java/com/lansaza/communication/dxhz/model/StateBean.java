/*
 * Holds one receipt status entry, a mobile number, an int state and a time string;
 * Dxhz.findhzMessState returns a list of these.
 */
package com.lansaza.communication.dxhz.model;

import java.io.Serializable;

/**
 * 回执状态
 */
public class StateBean implements Serializable {

	private String mobile;
	private int state;
	private String time;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
