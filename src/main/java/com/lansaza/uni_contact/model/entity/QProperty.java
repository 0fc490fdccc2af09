/*
 * Stores one property value of a person. The value sits in one of six typed fields: boolean, long,
 * float, double, string or a byte array. It also carries the keys that place it: its own row id,
 * dictionary id and name, owning contacts and person ids, a parent key with a list index, and
 * uuids. Two int type numbers sit alongside the value fields. Nothing in the class keeps the typed
 * fields in step with each other or with those numbers.
 */
package com.lansaza.uni_contact.model.entity;

import java.io.Serializable;

public class QProperty  implements Serializable{	
	/**
	 * boolean_value: 		字典表没有记录,保存属性的值
	 * long_value:		字典表没有记录,保存属性的值,可填写空或0
	 * float_value:	字典表没有记录,保存属性的值,可填写空或0
	 * double_value:	字典表没有记录,保存属性的值,可填写空或0
	 * string_value: 字典表没有记录,保存属性的值
	 * serializable_value: 字典表没有记录,保存属性的值
	 * contacts_id:	通讯录表主键
	 */
	
	
	
	private long people_prop_id;//people_propes表主键
	/**
	 * Together with list_index, this can point to an entry inside a larger multi-value property.
	 * Left null when unset.
	 */
	private String parent_key;
	private int list_index=0;//数组index值
	private String uuid;
	private int actual_type_n=0;//数值类型与属性具体key对应的类型
	private int persisted_type_n=0;//表中类型与key没有对应关系的类型
	private boolean boolean_value;
	/**
	 * Primitive value fields default to 0 or false, so an unset value cannot be told apart from a
	 * stored zero.
	 */
	private long long_value;
	private float float_value;
	private double double_value;
	private String string_value;
	/**
	 * The getter and setter pass the array reference through, so changing the array afterwards
	 * changes this property's value.
	 */
	private byte[] serializable_value;		
	private String dictionary_name;//属性key
	
	/**
	 * An int that defaults to 0 when no dictionary entry is set.
	 */
	private int dictionary_id;//字典表主键
	private int contacts_id;//通讯录表主键
	/**
	 * A primitive long; copying Person.getPeople_id() into it when that Long is null throws
	 * NullPointerException on unboxing.
	 */
	private long people_id;//联系人表主键
	
	/**
	 * Holds the owning Person's uuid, a way to link the two when no database id is set yet.
	 */
	private String person_uuid;
	
	public long getPeople_prop_id() {
		return people_prop_id;
	}
	public void setPeople_prop_id(long property_id) {
		this.people_prop_id = property_id;
	}
	public int getActual_type_n() {
		return actual_type_n;
	}
	public void setActual_type_n(int actual_type_n) {
		this.actual_type_n = actual_type_n;
	}
	public int getPersisted_type_n() {
		return persisted_type_n;
	}
	public void setPersisted_type_n(int persisted_type_n) {
		this.persisted_type_n = persisted_type_n;
	}
	
	
	
	public int getList_index() {
		return list_index;
	}
	public void setList_index(int list_index) {
		this.list_index = list_index;
	}
	public long getPeople_id() {
		return people_id;
	}
	public void setPeople_id(long people_id) {
		this.people_id = people_id;
	}
	public int getDictionary_id() {
		return dictionary_id;
	}
	public void setDictionary_id(int dictionary_id) {
		this.dictionary_id = dictionary_id;
	}
	public int getContacts_id() {
		return contacts_id;
	}
	public void setContacts_id(int contacts_id) {
		this.contacts_id = contacts_id;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getDictionary_name() {
		return dictionary_name;
	}
	public void setDictionary_name(String dictionary_name) {
		this.dictionary_name = dictionary_name;
	}
	public boolean isBoolean_value() {
		return boolean_value;
	}
	public void setBoolean_value(boolean boolean_value) {
		this.boolean_value = boolean_value;
	}
	public long getLong_value() {
		return long_value;
	}
	public void setLong_value(long long_value) {
		this.long_value = long_value;
	}
	public float getFloat_value() {
		return float_value;
	}
	public void setFloat_value(float float_value) {
		this.float_value = float_value;
	}
	public double getDouble_value() {
		return double_value;
	}
	public void setDouble_value(double double_value) {
		this.double_value = double_value;
	}
	public String getString_value() {
		return string_value;
	}
	public void setString_value(String string_value) {
		this.string_value = string_value;
	}
	public byte[] getSerializable_value() {
		return serializable_value;
	}
	public void setSerializable_value(byte[] serializable_value) {
		this.serializable_value = serializable_value;
	}
	public String getParent_key() {
		return parent_key;
	}
	/**
	 * The parameter name is spelled differently, but the value goes into parent_key.
	 */
	public void setParent_key(String perent_key) {
		this.parent_key = perent_key;
	}
	
	
	
	public String getPerson_uuid() {
		return person_uuid;
	}
	public void setPerson_uuid(String person_uuid) {
		this.person_uuid = person_uuid;
	}

}
