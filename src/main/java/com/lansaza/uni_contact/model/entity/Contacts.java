/*
 * Holds one user's address book record: database ids, sync bookkeeping (version, dates, source,
 * status) and the people and groups it contains, each in a map keyed by string. The class is
 * Serializable so it can be stored or sent as a whole. Its fields have no defaults except Java's
 * own.
 */
package com.lansaza.uni_contact.model.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class Contacts implements Serializable{
	
	/**
	 * Primary key that Person.contacts_id and QProperty.contacts_id refer back to.
	 */
	private int contacts_id;
	private int user_id;
	/**
	 * Kept as a long, while Person stores user_number as a boxed Long that may be null.
	 */
	private long user_number;
	private Date first_create_date;//第一次创建时间
	/**
	 * Holds 0 until a sync sets it, because int fields default to zero.
	 */
	private int last_sync_version;//最后同步版本
	private Date last_sync_date;//最后同步日期
	private String last_sync_from;//最后一次同步来源
	private Date sync_mobile_date;//最后一次与手机同步时间
	private String status;//状态
	private String uuid;
	
	/**
	 * Null until setPeople is called, unlike Person's property holders, which start non-null;
	 * check before iterating.
	 */
	private Map<String, Person> people;
	private Map<String, Group> groups;
	
	
	public int getContacts_id() {
		return contacts_id;
	}
	public void setContacts_id(int contacts_id) {
		this.contacts_id = contacts_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public long getUser_number() {
		return user_number;
	}
	public void setUser_number(long user_number) {
		this.user_number = user_number;
	}
	public Date getFirst_create_date() {
		return first_create_date;
	}
	public void setFirst_create_date(Date first_create_date) {
		this.first_create_date = first_create_date;
	}
	public int getLast_sync_version() {
		return last_sync_version;
	}
	public void setLast_sync_version(int last_sysc_version) {
		this.last_sync_version = last_sysc_version;
	}
	public Date getLast_sync_date() {
		return last_sync_date;
	}
	public void setLast_sync_date(Date last_sysc_date) {
		this.last_sync_date = last_sysc_date;
	}
	public String getLast_sync_from() {
		return last_sync_from;
	}
	public void setLast_sync_from(String last_sysc_from) {
		this.last_sync_from = last_sysc_from;
	}
	public Date getSync_mobile_date() {
		return sync_mobile_date;
	}
	public void setSync_mobile_date(Date sysc_mobile_date) {
		this.sync_mobile_date = sysc_mobile_date;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public Map<String, Person> getPeople() {
		return people;
	}
	/**
	 * Stores the given map reference; no copy is made.
	 */
	public void setPeople(Map<String, Person> people) {
		this.people = people;
	}
	public Map<String, Group> getGroups() {
		return groups;
	}
	public void setGroups(Map<String, Group> groups) {
		this.groups = groups;
	}
	
	
}
