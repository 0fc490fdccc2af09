package com.cn.minelin.jd.view.classcontacts.bean;

/**
 * 手机通讯录里的一个号码
 */
public class ContactBean {

	private String displayName;

	private String phoneNum;

	private String sortKey;

	private int contactId;

	private Long photoId;

	private String lookUpKey;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}
}
