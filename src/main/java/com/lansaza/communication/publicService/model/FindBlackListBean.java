/*
 * Carries one row of a lookup result, an int id and a String mobile, as returned in a List by
 * PublicService.findBlackListAction.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 黑/白名单查询结果
 */
public class FindBlackListBean implements Serializable {

	private int id; // 名单记录id
	private String mobile; // 名单中的号码（关键字名单中为关键字）

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
