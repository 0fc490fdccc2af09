/*
 * Answer of a contact sync, as returned by ContactsSync.SyncContacts: contacts and groups after
 * the sync, plus a map from each phone contact ID to its uuid, which the phone side can read to
 * pair its own IDs with uuids.
 */
package com.lansaza.uni_contact.model.mobile;

import java.io.Serializable;
import java.util.Map;

/**
 * 通讯录同步结果
 */
public class M_Result implements Serializable {

	private Map<String, M_Person> people;
	private Map<String, String> people_uuid; // 联系人 id -> uuid
	private M_Group[] groups;

	public Map<String, M_Person> getPeople() {
		return people;
	}

	public void setPeople(Map<String, M_Person> people) {
		this.people = people;
	}

	public Map<String, String> getPeople_uuid() {
		return people_uuid;
	}

	public void setPeople_uuid(Map<String, String> people_uuid) {
		this.people_uuid = people_uuid;
	}

	public M_Group[] getGroups() {
		return groups;
	}

	public void setGroups(M_Group[] groups) {
		this.groups = groups;
	}
}
