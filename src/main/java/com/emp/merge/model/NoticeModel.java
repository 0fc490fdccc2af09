/*
 * Extends the notice request bean with the logged-in user and a read flag, both stored as plain
 * strings.
 */
package com.emp.merge.model;

import com.dorbebex.mobilebean.NoticeRequestBean;

public class NoticeModel extends NoticeRequestBean{

	private String login_user;

	private String has_read;

	public String getLogin_user() {
		return login_user;
	}

	public void setLogin_user(String login_user) {
		this.login_user = login_user;
	}

	public String getHas_read() {
		return has_read;
	}

	public void setHas_read(String has_read) {
		this.has_read = has_read;
	}

}
