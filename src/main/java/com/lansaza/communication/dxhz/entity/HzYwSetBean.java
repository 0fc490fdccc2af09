/*
 * Carries a receipt-service setting for one mobile number, a capt string plus int state and type
 * codes, passed to Dxhz.hzYwSet.
 */
package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

/**
 * 回执业务设置
 */
public class HzYwSetBean implements Serializable {

	private String mobile;
	private String capt;
	/**
	 * As primitives, state and type read 0 when never set, so 0 cannot be told apart from a
	 * missing value.
	 */
	private int state;
	private int type;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCapt() {
		return capt;
	}

	public void setCapt(String capt) {
		this.capt = capt;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
