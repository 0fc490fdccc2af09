/*
 * Carries search input: mobile, userNum and yzSign strings plus three ints, pagecoutn, pageSize
 * and flag. The ints all start at 0 and nothing checks them, so code that divides or offsets by
 * pageSize must supply a positive value itself.
 */
package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

/**
 * 查询分号bean
 *
 */
public class SearchFHQBean implements Serializable{

	private String mobile;
	
	private String userNum;
	
	private String yzSign;
	
	/**
	 * The field and its accessors are spelled pagecoutn, so the bean property name is pagecoutn
	 * and any mapping by name has to use that spelling.
	 */
	private int pagecoutn;
	
	private int pageSize;
	
	private int flag;

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getYzSign() {
		return yzSign;
	}

	public void setYzSign(String yzSign) {
		this.yzSign = yzSign;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getPagecoutn() {
		return pagecoutn;
	}

	public void setPagecoutn(int pagecoutn) {
		this.pagecoutn = pagecoutn;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	

}
