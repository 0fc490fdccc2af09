/*
 * Describes one entry in the arrays returned by PublicService.getBqdxType40 and getBqdxType41: an
 * int type with a name and an image string.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 4.0 表情短信分类
 */
public class GetBqTypeBean40 implements Serializable {

	private int type;
	private String name;
	private String image;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
