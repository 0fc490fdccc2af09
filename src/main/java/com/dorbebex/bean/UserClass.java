/*
 * Describes a user's membership in a class: the class id, name and brief, when the user joined,
 * the member's jdid, names, image and remark, who invited them, and four string flags for creator,
 * admin, add and check state. It holds no logic; each setter stores its argument unchanged.
 * JiaoDianBean carries a list of these next to the matching Classes entries.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 班级成员
 */
public class UserClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private int classId;
	private String className;
	/**
	 * Kept independently of Classes.classBrief; the two are not synchronized.
	 */
	private String brief;
	private String addTime;
	private String jdid;
	private String nickName;
	private String userName;
	private String userImg;
	/**
	 * A per-membership copy, separate from User's userRemark.
	 */
	private String userRemark;
	private String inJdid; // 邀请人
	/**
	 * All if-fields are Strings, so a never-set flag reads null rather than false, and tests must
	 * compare strings.
	 */
	private String ifCreator;
	private String ifAdmin;
	private String ifAdd;
	private String ifCheck; // 0: 待审核

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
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

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getInJdid() {
		return inJdid;
	}

	public void setInJdid(String inJdid) {
		this.inJdid = inJdid;
	}

	public String getIfCreator() {
		return ifCreator;
	}

	public void setIfCreator(String ifCreator) {
		this.ifCreator = ifCreator;
	}

	public String getIfAdmin() {
		return ifAdmin;
	}

	public void setIfAdmin(String ifAdmin) {
		this.ifAdmin = ifAdmin;
	}

	public String getIfAdd() {
		return ifAdd;
	}

	public void setIfAdd(String ifAdd) {
		this.ifAdd = ifAdd;
	}

	public String getIfCheck() {
		return ifCheck;
	}

	public void setIfCheck(String ifCheck) {
		this.ifCheck = ifCheck;
	}
}
