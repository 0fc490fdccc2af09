/*
 * Holds five int state fields: hmdState, wmdState, keyWordState, timeState and notifiState, each
 * with a plain getter and setter. None has an initialiser, so each reads 0 until it is set, and no
 * setter limits which values are stored.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

public class FindBgStateBean implements Serializable{

	/**
	 * 返回状态
	 */
	private int hmdState;
	
	private int wmdState;
	
	private int keyWordState;
	
	private int timeState;
	
	private int notifiState;

	public int getHmdState() {
		return hmdState;
	}

	public void setHmdState(int hmdState) {
		this.hmdState = hmdState;
	}

	public int getWmdState() {
		return wmdState;
	}

	public void setWmdState(int wmdState) {
		this.wmdState = wmdState;
	}

	public int getKeyWordState() {
		return keyWordState;
	}

	public void setKeyWordState(int keyWordState) {
		this.keyWordState = keyWordState;
	}

	public int getTimeState() {
		return timeState;
	}

	public void setTimeState(int timeState) {
		this.timeState = timeState;
	}

	public int getNotifiState() {
		return notifiState;
	}

	public void setNotifiState(int notifiState) {
		this.notifiState = notifiState;
	}
	
	

}
