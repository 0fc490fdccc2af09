/*
 * Pairs an int if_success with an info String, and the class gives no meaning to any particular
 * if_success value.
 */
package com.dorbebex.mobilebean;

/**
 * 返回Json实体类
 *
 */

public class ResponseBean {

	private int if_success;
	private String info;

	public int getIf_success() {
		return if_success;
	}

	public void setIf_success(int if_success) {
		this.if_success = if_success;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
