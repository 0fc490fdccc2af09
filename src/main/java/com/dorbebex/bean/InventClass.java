/*
 * Carries a class invitation: the class id plus the invited user's jdid, nick name and user name,
 * with one plain getter and setter per field and no checks.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 班级邀请
 */
public class InventClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private int classId;
	private String jdid;
	private String nickName;
	private String userName;

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
