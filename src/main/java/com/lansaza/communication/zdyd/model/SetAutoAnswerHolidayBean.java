/*
 * Has the same fields as SetAutoAnswerDefaultBean without userNum and message. These are an array
 * of contact ids, the message, the mode id, start and end time strings, a mobile number and a
 * setting id, each with a plain getter and setter.
 */
package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

public class SetAutoAnswerHolidayBean implements Serializable {
	/**
	 * Stored and returned by reference, so changes a caller makes to the array after setting it
	 * show through the getter.
	 */
	private int[] contactId; // 联系人id
	private String autoAnswerMessage;// 自动接听消息
	private int sceneId; // 模式id
	/**
	 * The time fields are plain strings, and no format or order is enforced on them.
	 */
	private String autoAnswerTime;//自动接听时间
	private String autoAnswerTimeEnd;//自动接听结束时间
	private String mobile;// 手机号
	private int answerId; // 自动接听设置id
	public int[] getContactId() {
		return contactId;
	}
	public void setContactId(int[] contactId) {
		this.contactId = contactId;
	}
	public String getAutoAnswerMessage() {
		return autoAnswerMessage;
	}
	public void setAutoAnswerMessage(String autoAnswerMessage) {
		this.autoAnswerMessage = autoAnswerMessage;
	}
	public int getSceneId() {
		return sceneId;
	}
	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}
	public String getAutoAnswerTime() {
		return autoAnswerTime;
	}
	public void setAutoAnswerTime(String autoAnswerTime) {
		this.autoAnswerTime = autoAnswerTime;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getAnswerId() {
		return answerId;
	}
	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}
	public String getAutoAnswerTimeEnd() {
		return autoAnswerTimeEnd;
	}
	public void setAutoAnswerTimeEnd(String autoAnswerTimeEnd) {
		this.autoAnswerTimeEnd = autoAnswerTimeEnd;
	}
}
