/*
 * Serializable holder for one friend memo: an int class id, a friend id string and the memo text,
 * all stored and returned as given with no checks.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 好友备注
 */
public class UserMemo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int classid;
	private String friendId;
	private String memo;

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
