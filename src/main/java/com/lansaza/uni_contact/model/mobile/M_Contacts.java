/*
 * Carries one phone address-book sync request: the sending account and device, a sync mode and
 * date, the contacts keyed by ID, the groups, and the UUIDs of contacts and groups deleted on the
 * phone. ContactsSync.SyncContacts takes it and answers with an M_Result. GroupInfo builds the
 * same array types this request uses for groups and deleted-group UUIDs.
 */
package com.lansaza.uni_contact.model.mobile;

import java.io.Serializable;
import java.util.Map;

/**
 * 手机通讯录同步请求
 */
public class M_Contacts implements Serializable {

	private String account;
	/**
	 * A plain int with no constants defined here, so its meaning is left to the sync service; it
	 * reads 0 when never set.
	 */
	private int syncMode;
	private String syncDate;
	private String deviceID;
	private String deviceType;
	/**
	 * Each person is stored once per key, so putting a second person under the same ID replaces
	 * the first.
	 */
	private Map<String, M_Person> people; // 联系人 id -> 联系人
	private M_Group[] groups;
	private String[] delPersons; // 已删除联系人 uuid
	private String[] delGroups; // 已删除组 uuid

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getSyncMode() {
		return syncMode;
	}

	public void setSyncMode(int syncMode) {
		this.syncMode = syncMode;
	}

	public String getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public Map<String, M_Person> getPeople() {
		return people;
	}

	public void setPeople(Map<String, M_Person> people) {
		this.people = people;
	}

	public M_Group[] getGroups() {
		return groups;
	}

	public void setGroups(M_Group[] groups) {
		this.groups = groups;
	}

	public String[] getDelPersons() {
		return delPersons;
	}

	public void setDelPersons(String[] delPersons) {
		this.delPersons = delPersons;
	}

	public String[] getDelGroups() {
		return delGroups;
	}

	public void setDelGroups(String[] delGroups) {
		this.delGroups = delGroups;
	}
}
