/*
 * Holds one element of the array returned by PublicService.getBqdxInfo40: an int bqId, its
 * bqContent text and a typeName string. An unset bqId reads 0.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 4.0 表情短信内容
 */
public class GetBqInfoBean40 implements Serializable {

	private int bqId;
	private String bqContent;
	private String typeName;

	public int getBqId() {
		return bqId;
	}

	public void setBqId(int bqId) {
		this.bqId = bqId;
	}

	public String getBqContent() {
		return bqContent;
	}

	public void setBqContent(String bqContent) {
		this.bqContent = bqContent;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
