/*
 * Carries group counts for one user: four int counters and a type code, all set to 0, a user
 * number, and a list of FindBgGroupBean entries. It holds no logic, and each field is read and
 * written only through its getter and setter.
 */
package com.lansaza.communication.dxbg.entity;

import com.lansaza.communication.dxbg.model.FindBgGroupBean;

import java.io.Serializable;
import java.util.List;

public class FindGroupCount implements Serializable{
	

	/**
	 * 查询组个数实体
	 */
	private int type=0;
	private int sjCount=0;
	private int fjCount=0;
	private int noListCount=0;
	private int recycleCount=0;
	private String userNum;
	
	/**
	 * Stays null until setList is called. getList hands back the stored reference itself, so
	 * changes made through it show up in this object.
	 */
	private List<FindBgGroupBean> list;

	public FindGroupCount() {
		super();
	}
	
	
	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSjCount() {
		return sjCount;
	}

	public void setSjCount(int sjCount) {
		this.sjCount = sjCount;
	}

	public int getFjCount() {
		return fjCount;
	}

	public void setFjCount(int fjCount) {
		this.fjCount = fjCount;
	}

	public int getNoListCount() {
		return noListCount;
	}

	public void setNoListCount(int noListCount) {
		this.noListCount = noListCount;
	}

	public int getRecycleCount() {
		return recycleCount;
	}

	public void setRecycleCount(int recycleCount) {
		this.recycleCount = recycleCount;
	}


	public List<FindBgGroupBean> getList() {
		return list;
	}

	public void setList(List<FindBgGroupBean> list) {
		this.list = list;
	}
	
}
