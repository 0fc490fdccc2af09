/*
 * Wraps a single time string, returned in a List by PublicService.QueryTime.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 定时发送时间
 */
public class QueryTimeBean implements Serializable {

	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
