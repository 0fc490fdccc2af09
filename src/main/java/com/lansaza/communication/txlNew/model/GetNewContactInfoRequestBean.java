/*
 * Carries the argument to TxlNew.getNewContactInfo: a mobile, an int companyId and two int version
 * numbers, companyVersion and newVersion.
 */
package com.lansaza.communication.txlNew.model;

import java.io.Serializable;

/**
 * 通讯录增量更新请求
 */
public class GetNewContactInfoRequestBean implements Serializable {

	private String mobile;
	private int companyId;
	/**
	 * Both versions are plain ints with no ordering check here; unset, each reads 0, and how the
	 * two are compared is left to the service.
	 */
	private int companyVersion;
	private int newVersion;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getCompanyVersion() {
		return companyVersion;
	}

	public void setCompanyVersion(int companyVersion) {
		this.companyVersion = companyVersion;
	}

	public int getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(int newVersion) {
		this.newVersion = newVersion;
	}
}
