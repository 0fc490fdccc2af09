/*
 * Holds one element of the arrays returned by PublicService.getJcxxType40 and getJcxxType41: an
 * int type with a typeName and a typeImage string.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

/**
 * 4.0 精彩信息分类
 */
public class GetJcxxTypeOut40 implements Serializable {

	private int type;
	private String typeName;
	private String typeImage;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeImage() {
		return typeImage;
	}

	public void setTypeImage(String typeImage) {
		this.typeImage = typeImage;
	}
}
