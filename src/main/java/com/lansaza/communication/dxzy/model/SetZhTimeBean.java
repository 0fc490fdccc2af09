/*
 * Carries one time window to save through Dxzy.setZhTimeService, which takes a list of these so
 * several windows go in one call. It adds user number, capt and a service code to the fields
 * FindZhTimeBean returns.
 */
package com.lansaza.communication.dxzy.model;

import java.io.Serializable;

/**
 * 短信转移时间段设置
 */
public class SetZhTimeBean implements Serializable {
	private String userNum;
	private String capt;
	private String ywCode;
	private int type;
	private int groupId;
	private String week;
	private String startTime;
	/**
	 * The end time is named end here but endTime in FindZhTimeBean, and the state is exeState
	 * rather than state, so code copying between the two beans must map these by hand.
	 */
	private String end;
	private int exeState;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getCapt() {
		return capt;
	}

	public void setCapt(String capt) {
		this.capt = capt;
	}

	public String getYwCode() {
		return ywCode;
	}

	public void setYwCode(String ywCode) {
		this.ywCode = ywCode;
	}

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

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public int getExeState() {
		return exeState;
	}

	public void setExeState(int exeState) {
		this.exeState = exeState;
	}
}
