/*
 * Pairs a String code with an int state in a serializable holder; an unset state reads 0, the same
 * as an explicit 0.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 各业务开关状态
 */
public class ProductStatesBean implements Serializable {

	private String code; // 业务代码
	private int state; // 业务状态

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
