package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 黑/白名单查询结果
 */
public class FindBlackListBean implements Serializable {

	private int id; // 名单记录id

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
