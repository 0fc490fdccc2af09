/*
 * Request carrying a contact id and a uuid, both as strings, and Serializable.
 */
package com.lansaza.uni_contact.model.entity;

import java.io.Serializable;

public class GroupRelReq  implements Serializable{
	
	private String contact_id;
	
	private String uuid;

	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	

}
