/*
 * Serializable request holder carrying a code string and a mobile number, both null until set.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class GetIsAdminRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String mobile;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
