/*
 * Bean for one private-message contact. CService loads every contact's number with a leading +86
 * removed and diverts incoming SMS from those numbers into the private message store.
 */
package com.emp.merge.model;

import java.io.Serializable;

/**
 * 私信联系人(表 pirvate_msg_contact 的一行)
 */
public class PrivateMsgContactModel implements Serializable {
	private static final long serialVersionUID = 2387701940627123950L;

	private int id;
	private String number;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
