/*
 * Describes one phone contact group for sync: a sync uuid, the group's row ID on the phone, its
 * name and the IDs of its members.
 */
package com.lansaza.uni_contact.model.mobile;

import java.io.Serializable;

/**
 * 手机联系人分组
 */
public class M_Group implements Serializable {

	/**
	 * GroupInfo sets this to an empty string, not null, when its local table has no record for the
	 * group.
	 */
	private String uuid;
	private String kABGroupIDProperty; // 手机中组 ID
	private String kABGroupNameProperty;
	/**
	 * GroupInfo fills this with phone contact IDs from the Data table, without duplicates and in
	 * query order.
	 */
	private String[] kABGroupAllMemberIDsProperty; // 成员 uuid

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getkABGroupIDProperty() {
		return kABGroupIDProperty;
	}

	public void setkABGroupIDProperty(String kABGroupIDProperty) {
		this.kABGroupIDProperty = kABGroupIDProperty;
	}

	public String getkABGroupNameProperty() {
		return kABGroupNameProperty;
	}

	public void setkABGroupNameProperty(String kABGroupNameProperty) {
		this.kABGroupNameProperty = kABGroupNameProperty;
	}

	public String[] getkABGroupAllMemberIDsProperty() {
		return kABGroupAllMemberIDsProperty;
	}

	public void setkABGroupAllMemberIDsProperty(String[] kABGroupAllMemberIDsProperty) {
		this.kABGroupAllMemberIDsProperty = kABGroupAllMemberIDsProperty;
	}
}
