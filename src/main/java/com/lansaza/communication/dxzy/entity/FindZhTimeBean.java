/*
 * Holds one forwarding time window returned by Dxzy.findZhTimeService: type, group id, a week
 * string, start and end times as strings, and an int state.
 */
package com.lansaza.communication.dxzy.entity;

import java.io.Serializable;

/**
 * 短信转移时间段
 */
public class FindZhTimeBean implements Serializable {
	private int type;
	private int groupId;
	/**
	 * week, startTime and endTime are plain strings, so their format is whatever the service
	 * writes; nothing here parses or compares them.
	 */
	private String week;
	private String startTime;
	private String endTime;
	private int state;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
