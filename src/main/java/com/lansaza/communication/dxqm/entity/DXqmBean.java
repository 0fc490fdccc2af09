/*
 * Holds one stored signature as an int id, a title and content; Dxqm.queryQm returns a list of
 * these, and SetqmBean uses the same c_ names.
 */
package com.lansaza.communication.dxqm.entity;

import java.io.Serializable;

/**
 * 短信签名
 */
public class DXqmBean implements Serializable {
	private int c_id;
	private String c_title;
	private String c_content;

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
