/*
 * Pairs a usernum with one keyword string. The lowercase usernum spelling gives getUsernum, not
 * getUserNum as in the other beans.
 */
package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

/**
 * 黑名单添加的待验证关键词 没有上传到服务的
 *
 */
public class FhqWordsBean implements Serializable{

	private String usernum;
	
	private String keyword;

	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	
	
}
