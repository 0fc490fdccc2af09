/*
 * Holds three strings, c_usernum, c_capt and c_code, and one int, n_opdesc. The getters keep the
 * underscore names while the setter parameters drop them, so the bean properties are c_usernum and
 * so on. The strings start null and n_opdesc starts at 0.
 */
package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

public class BqServSetBean implements Serializable {

	/**
	 * 获取标签服务标签应用开关
	 */
	private String c_usernum;
	
	private String c_capt;
	
	private String c_code;
	
	private int n_opdesc;

	public String getC_usernum() {
		return c_usernum;
	}

	public void setC_usernum(String cUsernum) {
		c_usernum = cUsernum;
	}

	public String getC_capt() {
		return c_capt;
	}

	public void setC_capt(String cCapt) {
		c_capt = cCapt;
	}

	public String getC_code() {
		return c_code;
	}

	public void setC_code(String cCode) {
		c_code = cCode;
	}

	public int getN_opdesc() {
		return n_opdesc;
	}

	public void setN_opdesc(int nOpdesc) {
		n_opdesc = nOpdesc;
	}
	
	
}
