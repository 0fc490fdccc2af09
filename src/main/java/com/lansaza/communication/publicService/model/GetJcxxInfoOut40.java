/*
 * Holds one element of the array returned by PublicService.getJcxxInfo40: an int infoId and its
 * infoContent text, both set only through setters.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 4.0 精彩信息内容
 */
public class GetJcxxInfoOut40 implements Serializable {

	private int infoId;
	private String infoContent;

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public String getInfoContent() {
		return infoContent;
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}
}
