/*
 * Carries a mobile, a yzSign, a type and a state, plus seven N_STATE_ int fields with their own
 * defaults. A new object already holds 1 in five of those fields, 3 in N_STATE_BASE and 0 in
 * N_STATE_LJ. A caller that sets only mobile, yzSign, type and state still carries those defaults.
 */
package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

public class SetFHQ implements Serializable{

	/**
	 * 设置分号群设置
	 */
	private String mobile;
	
	private String yzSign;
	
	/**
	 * Neither type nor state has an initialiser, so both start at 0.
	 */
	private int type;
	
	private int state;
	
	private int N_STATE_BLACK=1;
	
	private int N_STATE_FILTER=1;
	
	private int N_STATE_GJZ=1;
	
	/**
	 * This is the only default other than 0 or 1: N_STATE_BASE starts at 3.
	 */
	private int N_STATE_BASE=3;
	
	private int N_STATE_YW=1;
	
	/**
	 * Unlike its neighbours it has no initialiser, so it reads 0 until setN_STATE_LJ is called.
	 */
	private int N_STATE_LJ;
	
	
	private int N_STATE_TS=1;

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


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Accessor names keep the field spelling, for example getN_STATE_BLACK. The setter parameters
	 * drop the underscores but write the same field.
	 */
	public int getN_STATE_BLACK() {
		return N_STATE_BLACK;
	}

	public void setN_STATE_BLACK(int nSTATEBLACK) {
		N_STATE_BLACK = nSTATEBLACK;
	}

	public int getN_STATE_FILTER() {
		return N_STATE_FILTER;
	}

	public void setN_STATE_FILTER(int nSTATEFILTER) {
		N_STATE_FILTER = nSTATEFILTER;
	}

	public int getN_STATE_GJZ() {
		return N_STATE_GJZ;
	}

	public void setN_STATE_GJZ(int nSTATEGJZ) {
		N_STATE_GJZ = nSTATEGJZ;
	}

	public int getN_STATE_BASE() {
		return N_STATE_BASE;
	}

	public void setN_STATE_BASE(int nSTATEBASE) {
		N_STATE_BASE = nSTATEBASE;
	}

	public int getN_STATE_LJ() {
		return N_STATE_LJ;
	}

	public void setN_STATE_LJ(int nSTATELJ) {
		N_STATE_LJ = nSTATELJ;
	}

	public int getN_STATE_YW() {
		return N_STATE_YW;
	}

	public void setN_STATE_YW(int nSTATEYW) {
		N_STATE_YW = nSTATEYW;
	}

	public int getN_STATE_TS() {
		return N_STATE_TS;
	}

	public void setN_STATE_TS(int nSTATETS) {
		N_STATE_TS = nSTATETS;
	}

	

	


}
