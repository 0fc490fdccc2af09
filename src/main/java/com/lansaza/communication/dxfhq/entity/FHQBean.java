/*
 * Carries a mobile, a yzSign and an int flag through plain accessors. The strings start null, flag
 * starts at 0, and no range is enforced on flag.
 */
package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

public class FHQBean implements Serializable{

	private String mobile;
	
	private String yzSign;
	
	private int flag;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getYzSign() {
		return yzSign;
	}

	public void setYzSign(String yzSign) {
		this.yzSign = yzSign;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	

}
