/*
 * Bundles all contact groups with all contact people in one response. Both arrays are stored and
 * returned by reference, and nothing here matches employees to groups.
 */
package com.lansaza.communication.txlNew.model;

import java.io.Serializable;

public class GetAllContactResponseBean implements Serializable {
	private ContactGroupBean[] contacts; // 通讯录分组
	private DepartmentAdderssListnew[] employees;// 联系人列表
	public ContactGroupBean[] getContacts() {
		return contacts;
	}
	public void setContacts(ContactGroupBean[] contacts) {
		this.contacts = contacts;
	}
	public DepartmentAdderssListnew[] getEmployees() {
		return employees;
	}
	public void setEmployees(DepartmentAdderssListnew[] employees) {
		this.employees = employees;
	}
}
