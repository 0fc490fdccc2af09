/*
 * Describes a mass message: the sender's jdid and user name, a target school, department and class
 * given as int ids, and the message text. Unset ids read 0. The bean only stores these values and
 * does not resolve the targets.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 群发消息
 */
public class MassMsgBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String jdid;
	private String userName;
	/**
	 * The three scope ids are independent ints; nothing here requires the department to belong to
	 * the school or the class to belong to the department.
	 */
	private int schoolId;
	private int departmentId;
	private int classId;
	/**
	 * Message body as given; it may be null or empty.
	 */
	private String userMsg;

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getUserMsg() {
		return userMsg;
	}

	public void setUserMsg(String userMsg) {
		this.userMsg = userMsg;
	}
}
