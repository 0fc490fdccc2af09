/*
 * Holds one service opening record: a sequence number, a service code, an spnum and the result
 * text.
 */
package com.lansaza.communication.login.entity;

import java.io.Serializable;

/**
 * 业务开通记录
 */
public class KtBean implements Serializable {
	private int seq;
	private String code;
	private String spnum;
	/**
	 * LoginMapper.getKtResult fills this field in place, so it is read from the same bean after
	 * that call.
	 */
	private String resultContent;

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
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

	public String getResultContent() {
		return resultContent;
	}

	public void setResultContent(String resultContent) {
		this.resultContent = resultContent;
	}
}
