/*
 * Holds a mobile, an int state, and a start and an end time for a setting request. The two times
 * are plain strings, so nothing here checks their format or that the start comes before the end.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 免推送时间
 */
public class SetNewsTimeBean implements Serializable {

	private String mobile;
	private int state;
	private String startTime;
	private String endTime;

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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
