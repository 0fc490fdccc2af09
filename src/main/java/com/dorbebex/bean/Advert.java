/*
 * Holds one advertisement's fields as plain Serializable data with getters and setters and no
 * logic, so it can be passed in intents or bundles.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 广告
 */
public class Advert implements Serializable {
	/**
	 * An explicit fixed version, so adding or removing fields does not by itself make older
	 * serialized adverts unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int clickNum;
	private String advertURL;
	private String clickURL;
	private String createTime;
	private String explain;
	private String location;
	private String name;
	/**
	 * Kept as a string exactly as received; nothing here parses it into a boolean.
	 */
	private String off_line;
	/**
	 * Also a string, left unparsed like off_line.
	 */
	private String ifValid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public String getAdvertURL() {
		return advertURL;
	}

	public void setAdvertURL(String advertURL) {
		this.advertURL = advertURL;
	}

	public String getClickURL() {
		return clickURL;
	}

	public void setClickURL(String clickURL) {
		this.clickURL = clickURL;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOff_line() {
		return off_line;
	}

	public void setOff_line(String off_line) {
		this.off_line = off_line;
	}

	public String getIfValid() {
		return ifValid;
	}

	public void setIfValid(String ifValid) {
		this.ifValid = ifValid;
	}
}
