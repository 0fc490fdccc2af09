/*
 * Result of Dxbg.bgAddSelfBeanAction, with the same desc code and descstr text layout as DescsBean
 * but a separate type.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 手动添加结果
 */
public class BgAddSelfBean implements Serializable {

	private int desc;
	private String descstr;

	public int getDesc() {
		return desc;
	}

	public void setDesc(int desc) {
		this.desc = desc;
	}

	public String getDescstr() {
		return descstr;
	}

	public void setDescstr(String descstr) {
		this.descstr = descstr;
	}
}
