/*
 * Reuses every PrivateMsgModel field for the thread's latest message; CService starts a new thread
 * with mesageCount "1", held as a String, and loginUser set to UserSession.USER_NAME.
 */
package com.emp.merge.model;

/**
 * 私信会话(表 pirvate_msg_thread 的一行): 最新一条私信 + 条数 + 登录用户
 */
public class PrivateMsgThreadModel extends PrivateMsgModel {
	private static final long serialVersionUID = -1728310356072465734L;

	private String mesageCount;
	private String loginUser;

	public String getMesageCount() {
		return mesageCount;
	}

	public void setMesageCount(String mesageCount) {
		this.mesageCount = mesageCount;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}
}
