/*
 * Holds one signature entry from DxqmMapper.findJcqmMessageeConfig: an int id and its content
 * text.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

/**
 * 精彩签名
 */
public class FindJcqmMessageeRespBean implements Serializable {
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
