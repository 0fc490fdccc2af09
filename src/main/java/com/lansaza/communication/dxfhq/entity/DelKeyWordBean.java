/*
 * Holds a mobile, a yzSign and an array of int ids, with plain accessors.
 */
package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

public class DelKeyWordBean implements Serializable{

	/**
	 * 删除关键词bean
	 */
	private String mobile;
	
	private String yzSign;
	
	/**
	 * The array is stored and returned as the same reference, not a copy, so editing it after
	 * setIds or getIds changes this bean. It is null until set.
	 */
	private int[] ids;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getYzSign() {
		return yzSign;
	}

	public void setYzSign(String yzSign) {
		this.yzSign = yzSign;
	}

	public int[] getIds() {
		return ids;
	}

	public void setIds(int[] ids) {
		this.ids = ids;
	}
	
	
}
