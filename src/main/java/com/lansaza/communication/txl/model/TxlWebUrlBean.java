/*
 * Holds a mobile number and an int type code as a serializable pair, with plain getters and
 * setters.
 */
package com.lansaza.communication.txl.model;

import java.io.Serializable;

public class TxlWebUrlBean implements Serializable{
	private String mobile;
	private int txlType;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getTxlType() {
		return txlType;
	}
	public void setTxlType(int txlType) {
		this.txlType = txlType;
	}
	
}
