/*
 * Holds the same automatic answer fields as AutoAnswerContactBean, but for many contacts at once.
 * It uses an array of ContactInfoBean instead of one contact id and name. The setter and getter
 * store and hand back the array reference itself.
 */
package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

public class AutoAnswerContactsBean implements Serializable{
	private ContactInfoBean[] contactInfos;
	/**
	 * autoAnswerId and answerId are independent ints, and setting one leaves the other as it was.
	 */
	private int autoAnswerId;// 自动接听通告个性化设置id
	private String autoAnswerMessage;// 自动接听消息
	private int sceneId; // 模式id
	/**
	 * As in the single-contact bean, the start and end times are unparsed strings, and their order
	 * is not checked here.
	 */
	private String autoAnswerTime;//自动接听时间
	private int answerId; // 自动接听设置id
	private String autoAnswerTimeEnd;//自动接听的结束时间
	public ContactInfoBean[] getContactInfos() {
		return contactInfos;
	}
	public void setContactInfos(ContactInfoBean[] contactInfos) {
		this.contactInfos = contactInfos;
	}
	public int getAutoAnswerId() {
		return autoAnswerId;
	}
	public void setAutoAnswerId(int autoAnswerId) {
		this.autoAnswerId = autoAnswerId;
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
