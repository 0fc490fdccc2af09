/*
 * Holds one contact person: database keys, the phone's own id, name and pinyin, sync version and
 * dates, status, uuid and one group id and name. Property data sits in three holders: single-value
 * properties, multi-value properties, and a map from string key to QProperty. The holders are
 * created with the object, so a new Person has empty ones, not null ones. A setter can still
 * replace a holder with null.
 */
package com.lansaza.uni_contact.model.entity;

import com.lansaza.uni_contact.model.mobile.MultiValueProperties;
import com.lansaza.uni_contact.model.mobile.PersonalProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Person implements Serializable{
	
	/**
	 * 联系人
	 * id: 手机中联系人 ID
	 * all_name:	姓名
	 * sysc_version:	同步版本
	 * name_piny: 姓名拼音
	 * create_date:	创建日期	
	 * contacts_id:	通讯录表外键
     * group_id:所属分组id				
	 * last_sync_date:	最后一次同步的日期
	 * status:	状态
	 * uuid:
	 * singleProperty：单值属性
	 * multiProperty：多值属性
	 */
	
	private Long people_id;
	/**
	 * Read and written both through getId/setId and through getMobile_phone_id/setMobile_phone_id;
	 * the two pairs share this one field.
	 */
	private String mobile_phone_id; //手机中联系人 ID
	/**
	 * A nullable Long, while Contacts stores user_number as a primitive long; unboxing a null here
	 * throws.
	 */
	private Long user_number;
	private String all_name;
	/**
	 * Reads 0 until set, since int fields default to zero.
	 */
	private int sysc_version;
	private String name_piny;
	private Date create_date;
	/**
	 * Foreign key holding the value of Contacts.contacts_id for the owning address book.
	 */
	private int contacts_id;
	/**
	 * A separate field from mobile_phone_id; setting one does not change the other.
	 */
	private String person_mobile_id;
	private Date last_sync_date;
	private String status;
	private String uuid;
	/**
	 * Holds a single group id string; the Person itself keeps no list of groups.
	 */
	private String group_id;
	private String group_name;
	
	
	private PersonalProperties singleProperty = new PersonalProperties();
	private MultiValueProperties  multiProperty = new MultiValueProperties();
	/**
	 * Each QProperty here also carries its own uuid and person_uuid, which can be matched against
	 * this Person's uuid.
	 */
	private Map<String, QProperty> m_key_prop = new HashMap<String,QProperty>();
	
	public String getUuid() {
		return uuid;
	}


	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Leaves every id, name and date null and every int 0; only the three property holders are
	 * filled.
	 */
	public Person() {
		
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


	/**
	 * Returns mobile_phone_id, the same value as getMobile_phone_id.
	 */
	public String getId() {
		return mobile_phone_id;
	}

	/**
	 * Overwrites mobile_phone_id, so it also changes what getMobile_phone_id returns.
	 */
	public void setId(String mobile_phone_id) {
		this.mobile_phone_id = mobile_phone_id;
	}
	
	public Long getPeople_id() {
		return people_id;
	}

	public void setPeople_id(Long people_id) {
		this.people_id = people_id;
	}
	public String getMobile_phone_id() {
		return mobile_phone_id;
	}
	public void setMobile_phone_id(String mobile_phone_id) {
		this.mobile_phone_id = mobile_phone_id;
	}
	public Long getUser_number() {
		return user_number;
	}
	public void setUser_number(Long user_number) {
		this.user_number = user_number;
	}
	public String getAll_name() {
		return all_name;
	}
	public void setAll_name(String all_name) {
		this.all_name = all_name;
	}
	public int getSysc_version() {
		return sysc_version;
	}
	public void setSysc_version(int sysc_version) {
		this.sysc_version = sysc_version;
	}
	public String getName_piny() {
		return name_piny;
	}
	public void setName_piny(String name_piny) {
		this.name_piny = name_piny;
	}
	public Date getCreate_date() {
		return create_date;
	}
	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}
	public int getContacts_id() {
		return contacts_id;
	}
	public void setContacts_id(int contacts_id) {
		this.contacts_id = contacts_id;
	}
	public String getPerson_mobile_id() {
		return person_mobile_id;
	}
	public void setPerson_mobile_id(String person_mobile_id) {
		this.person_mobile_id = person_mobile_id;
	}
	public Date getLast_sync_date() {
		return last_sync_date;
	}
	public void setLast_sync_date(Date last_sysc_date) {
		this.last_sync_date = last_sysc_date;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}


	public String getGroup_id() {
		return group_id;
	}


	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}


	public String getGroup_name() {
		return group_name;
	}


	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}


	/**
	 * Returns the live map, so changes made by the caller alter this Person.
	 */
	public Map<String, QProperty> getM_key_prop() {
		return m_key_prop;
	}


	public void setM_key_prop(Map<String, QProperty> m_key_prop) {
		this.m_key_prop = m_key_prop;
	}
	
}
