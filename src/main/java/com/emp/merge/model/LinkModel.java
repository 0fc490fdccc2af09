/*
 * Serializable holder for a link description: a full string, an extra string, a special marker
 * string and an int type, each with a plain getter and setter.
 */
package com.emp.merge.model;

import java.io.Serializable;

public class LinkModel implements Serializable{
	/**
	 * A fixed serialVersionUID lets serialized instances be read back after the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = 7988953341780106525L;

	private String totalString;
	
	/** 附加的属性       **/
	private String extraString;
	
	/** 特殊符 **/
	private String specialLinkString;
	
	private int type;
	
	public String getTotalString() {
		return totalString;
	}

	public void setTotalString(String totalString) {
		this.totalString = totalString;
	}

	public String getExtraString() {
		return extraString;
	}

	public void setExtraString(String extraString) {
		this.extraString = extraString;
	}

	public String getSpecialLinkString() {
		return specialLinkString;
	}

	public void setSpecialLinkString(String specialLinkString) {
		this.specialLinkString = specialLinkString;
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
