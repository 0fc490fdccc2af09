/*
 * Request used by many Dxbg operations, including collectBGMessage, delBgMessageAction,
 * findBgGroupAction, findBGMessageAction, isAdressAction and findBGMessageNewAction.
 * delBgCollAction takes it in list form.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 短信操作/查询条件
 */
public class FindBGMessageBean implements Serializable {

	private String userNum;
	private String capt;
	private int code;
	/**
	 * Spelled pageCount here, unlike the pageCoutn field of FindBGBean.
	 */
	private int pageCount;
	private int pageSize;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getCapt() {
		return capt;
	}

	public void setCapt(String capt) {
		this.capt = capt;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
