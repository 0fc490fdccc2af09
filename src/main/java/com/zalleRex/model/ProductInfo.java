/*
 * Serializable holder for a product's code and spnum, exposed through plain getters and setters.
 */
package com.zalleRex.model;

import java.io.Serializable;

public class ProductInfo implements Serializable {

	private String spnum;

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSpnum() {
		return spnum;
	}

	public void setSpnum(String spnum) {
		this.spnum = spnum;
	}
	
	
	
	
}
