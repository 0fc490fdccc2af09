/*
 * Serializable request parameter holding a single notice id, which reads as 0 until set.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

public class ParamReplyBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int notice_id;

	public int getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
	}
}
