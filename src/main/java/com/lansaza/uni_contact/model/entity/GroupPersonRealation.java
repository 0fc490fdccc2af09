/*
 * Links one group to one person. The link can be named in three ways: database keys (people_id and
 * groups_id), ids taken from the phone (mobile_group_id and mobile_person_id), and uuids
 * (group_uuid and person_uuid). Only the fields for the side in use need to be filled.
 */
package com.lansaza.uni_contact.model.entity;

import java.io.Serializable;

public class GroupPersonRealation  implements Serializable {
	
	/**
	 * A primitive int, so a link that has not been saved reads as 0, not null.
	 */
	private int realation_id;
	
	/**
	 * A boxed Long that may be null; assigning it to a primitive long, such as
	 * QProperty.setPeople_id, throws NullPointerException.
	 */
	private Long people_id;
	
	private String mobile_group_id;
	
	private String mobile_person_id;
	
	private String notes;
	
	/**
	 * Same nullable Long rule as people_id.
	 */
	private Long groups_id;
	
	private String group_uuid;
	
	private String person_uuid;
	

	public Long getPeople_id() {
		return people_id;
	}

	public void setPeople_id(Long people_id) {
		this.people_id = people_id;
	}

	public int getRealation_id() {
		return realation_id;
	}

	public void setRealation_id(int realation_id) {
		this.realation_id = realation_id;
	}

	public String getMobile_group_id() {
		return mobile_group_id;
	}

	public void setMobile_group_id(String mobile_group_id) {
		this.mobile_group_id = mobile_group_id;
	}

	public String getMobile_person_id() {
		return mobile_person_id;
	}

	public void setMobile_person_id(String mobile_person_id) {
		this.mobile_person_id = mobile_person_id;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Long getGroups_id() {
		return groups_id;
	}

	public void setGroups_id(Long groups_id) {
		this.groups_id = groups_id;
	}

	public String getGroup_uuid() {
		return group_uuid;
	}

	public void setGroup_uuid(String group_uuid) {
		this.group_uuid = group_uuid;
	}

	public String getPerson_uuid() {
		return person_uuid;
	}

	public void setPerson_uuid(String person_uuid) {
		this.person_uuid = person_uuid;
	}
	
	

}
