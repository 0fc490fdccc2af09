/*
 * Carries a group-to-person link for an edit as four strings: two uid values and two ids. Unlike
 * its sibling classes, it is not Serializable.
 */
package com.lansaza.uni_contact.model.entity;

public class GroupRelEdit {

	private String g_uid;

	private String p_uid;

	/**
	 * A String here, while GroupPersonRealation keeps the group key as a Long.
	 */
	private String group_id;

	private String people_id;

	public String getG_uid() {
		return g_uid;
	}

	public void setG_uid(String g_uid) {
		this.g_uid = g_uid;
	}

	public String getP_uid() {
		return p_uid;
	}

	public void setP_uid(String p_uid) {
		this.p_uid = p_uid;
	}

	public String getPeople_id() {
		return people_id;
	}

	public void setPeople_id(String people_id) {
		this.people_id = people_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

}
