/*
 * Search request for Dxbg.searchBGAction, combining user number, capt, mobile, a content string, a
 * time range and paging values.
 */
package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * 短信搜索条件
 */
public class SearchBGBean implements Serializable {

	private String userNum;
	private String capt;
	private String mobile;
	private String content;
	/**
	 * Both time bounds are plain strings. This class neither parses them nor checks that startTime
	 * comes before endTime.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Spelled pageCoutn, like FindBGBean, and unset page values read 0.
	 */
	private int pageCoutn;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getPageCoutn() {
		return pageCoutn;
	}

	public void setPageCoutn(int pageCoutn) {
		this.pageCoutn = pageCoutn;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
