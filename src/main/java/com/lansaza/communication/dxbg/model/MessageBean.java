/*
 * Single content string, returned in lists by Dxbg.findBGMessageAction.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 类别下的短信
 */
public class MessageBean implements Serializable {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
