/*
 * Holds the receipt-service state that Dxhz.findhz returns, as one int type.
 */
package com.lansaza.communication.dxhz.model;

import java.io.Serializable;

/**
 * 回执业务状态
 */
public class HzYwztBean implements Serializable {

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
