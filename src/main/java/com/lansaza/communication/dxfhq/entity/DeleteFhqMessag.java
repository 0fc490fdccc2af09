/*
 * Single-item form of DeleteFhqMessageBean: one useNum, one int id, one lxrNum and one
 * lxrNumHistory, where that class holds an array for each of the last three. The strings start
 * null and id starts at 0, and the fields are not checked or linked to each other.
 */
package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

public class DeleteFhqMessag implements Serializable{

	private String useNum;
	
	private int id;
	
	private String lxrNum;
	
	private String lxrNumHistory;

	public String getUseNum() {
		return useNum;
	}

	public void setUseNum(String useNum) {
		this.useNum = useNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLxrNum() {
		return lxrNum;
	}

	public void setLxrNum(String lxrNum) {
		this.lxrNum = lxrNum;
	}

	public String getLxrNumHistory() {
		return lxrNumHistory;
	}

	public void setLxrNumHistory(String lxrNumHistory) {
		this.lxrNumHistory = lxrNumHistory;
	}
	
	
}
