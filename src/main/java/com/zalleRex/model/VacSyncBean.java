/*
 * Serializable bean holding a mobile number, code, spnum, seq, an int opsign and vacSequence. Each
 * field has a plain getter and setter, and the class has no other logic.
 */
package com.zalleRex.model;

import java.io.Serializable;

public class VacSyncBean implements Serializable {

	private String mobile;

	private String code;

	private String spnum;
	
	private String seq;

	/**
	 * opsign is the only primitive field, so it reads 0 when never set, while the String fields
	 * read null.
	 */
	private int opsign;
	
	private String vacSequence;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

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

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public int getOpsign() {
		return opsign;
	}

	public void setOpsign(int opsign) {
		this.opsign = opsign;
	}

	public String getVacSequence() {
		return vacSequence;
	}

	public void setVacSequence(String vacSequence) {
		this.vacSequence = vacSequence;
	}

	
}
