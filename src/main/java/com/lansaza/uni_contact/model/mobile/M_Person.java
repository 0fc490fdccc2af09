/*
 * Represents one phone contact in a sync exchange: its ID on the phone, its sync uuid, and its
 * values split into a single-value part, PersonalProperties, and a multi-value part,
 * MultiValueProperties. All four fields start as null, so readers must check them.
 */
package com.lansaza.uni_contact.model.mobile;

import java.io.Serializable;

/**
 * 手机联系人
 */
public class M_Person implements Serializable {

	private String id; // 手机中联系人 ID
	private String uuid;
	private PersonalProperties singleProperty;
	private MultiValueProperties multiProperty;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public PersonalProperties getSingleProperty() {
		return singleProperty;
	}

	public void setSingleProperty(PersonalProperties singleProperty) {
		this.singleProperty = singleProperty;
	}

	public MultiValueProperties getMultiProperty() {
		return multiProperty;
	}

	public void setMultiProperty(MultiValueProperties multiProperty) {
		this.multiProperty = multiProperty;
	}
}
