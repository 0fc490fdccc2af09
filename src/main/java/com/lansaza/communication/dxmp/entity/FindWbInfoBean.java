/*
 * Holds the account information Dxmp.findWbInfo returns for a mobile number: an int state plus a
 * long URL and a short URL, both plain strings the bean does not check.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

/**
 * 微博签名账户信息
 */
public class FindWbInfoBean implements Serializable {
	private int state;
	private String longUrl;
	private String shortUrl;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLongUrl() {
		return longUrl;
	}

	public void setLongUrl(String longUrl) {
		this.longUrl = longUrl;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}
}
