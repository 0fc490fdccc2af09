/*
 * Describes a user's membership in a group: the group's id and name, the member's identity and
 * display fields, and string flags for creator, admin, check and dismiss state. It can also carry
 * jdidList for adding several members in one go, alongside the single jdid. Both can be filled at
 * once, and nothing in the class decides which one a caller should use.
 */
package com.dorbebex.bean;

import java.io.Serializable;
import java.util.List;

public class GroupMember implements Serializable {
	private static final long serialVersionUID = 1L;

	private int groupId;
	private String groupName;
	private String addTime;
	private String jdid;
	private String nickName;
	/**
	 * Display copies of the member's user data; they are not refreshed from any User object.
	 */
	private String userName;
	private String userImg;
	/**
	 * All four if-fields are Strings, so a never-set flag is null, not false.
	 */
	private String ifCreator;
	private String ifAdmin;
	private String ifCheck;
	private String ifDismiss;
	/**
	 * Null until a setter supplies a list; readers must allow for null as well as empty.
	 */
	private List<String> jdidList; // 批量加入的成员

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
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

	public String getIfCheck() {
		return ifCheck;
	}

	public void setIfCheck(String ifCheck) {
		this.ifCheck = ifCheck;
	}

	public String getIfDismiss() {
		return ifDismiss;
	}

	public void setIfDismiss(String ifDismiss) {
		this.ifDismiss = ifDismiss;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes ids changes
	 * this bean's contents.
	 */
	public List<String> getJdidList() {
		return jdidList;
	}

	/**
	 * Keeps the caller's list reference as is, so later changes the caller makes to that list are
	 * seen through this bean.
	 */
	public void setJdidList(List<String> jdidList) {
		this.jdidList = jdidList;
	}
}
