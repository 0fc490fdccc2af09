/*
 * Carries an edit of an existing signature for Dxqm.editQm: owner number, capt, the int id of the
 * signature to change, and the new title and content.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

/**
 * 修改签名
 */
public class SetqmBean implements Serializable {
	private String c_usernum;
	private String c_capt;
	/**
	 * Unlike WriteqmBean, this bean carries c_id; as a primitive it reads 0 when never set, and
	 * that 0 is still sent.
	 */
	private int c_id;
	private String c_title;
	private String c_content;

	public String getC_usernum() {
		return c_usernum;
	}

	public void setC_usernum(String c_usernum) {
		this.c_usernum = c_usernum;
	}

	public String getC_capt() {
		return c_capt;
	}

	public void setC_capt(String c_capt) {
		this.c_capt = c_capt;
	}

	public int getC_id() {
		return c_id;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	public String getC_title() {
		return c_title;
	}

	public void setC_title(String c_title) {
		this.c_title = c_title;
	}

	public String getC_content() {
		return c_content;
	}

	public void setC_content(String c_content) {
		this.c_content = c_content;
	}
}
