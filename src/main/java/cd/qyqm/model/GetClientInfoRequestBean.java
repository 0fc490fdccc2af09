/*
 * Serializable query holder for looking up customer contacts. It carries a mobile number, a
 * company id, a sort code, initials and info strings, and the paging fields pageCount and
 * pageSize.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class GetClientInfoRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mobile;
	private int companyId;
	private int sort;
	private String initials;
	private String info;
	/**
	 * pageCount and pageSize are plain ints defaulting to 0; nothing here checks that they are
	 * positive.
	 */
	private int pageCount;
	private int pageSize;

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

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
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
