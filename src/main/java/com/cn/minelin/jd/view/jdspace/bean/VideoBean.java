/*
 * Plain holder for a video's name, size, time and icon URL. All four are stored as strings, so the
 * caller decides their format.
 */
package com.cn.minelin.jd.view.jdspace.bean;

/**
 * 空间里的一段视频
 */
public class VideoBean {

	private String name;

	private String size;

	private String time;

	private String iconUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
