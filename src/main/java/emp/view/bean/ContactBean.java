/*
 * Serializable holder for one phone contact, filled and read through plain getters and setters.
 */
package emp.view.bean;

import java.io.Serializable;

/**
 * 手机通讯录中的联系人
 */
public class ContactBean implements Serializable {

	/**
	 * Fixed version id so serialized instances stay readable as long as the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int contactId;
	private String displayName;
	private String phoneNum;
	private String sortKey;
	/**
	 * Boxed Long, so it stays null until set, unlike the int and boolean fields, which default to
	 * 0 and false.
	 */
	private Long photoId;
	private String lookUpKey;
	/** 1 表示已选中 */
	private int selected;
	/**
	 * Separate from selected: selected is an int flag where 1 means chosen, checked is a boolean,
	 * and setting one never changes the other.
	 */
	private boolean checked;
	/** 是否为本机通讯录中的联系人 */
	private boolean localContact;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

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

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public Long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public String getLookUpKey() {
		return lookUpKey;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isLocalContact() {
		return localContact;
	}

	public void setLocalContact(boolean localContact) {
		this.localContact = localContact;
	}
}
