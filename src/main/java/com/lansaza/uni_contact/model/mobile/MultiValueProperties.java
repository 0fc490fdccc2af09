/*
 * Holds the multi-value fields of one phone contact, each as a map from a type label to a value,
 * so one contact can carry several phone numbers or emails under different labels. Addresses and
 * instant-message accounts map to structured objects, AddressProperty and InstantMessageProperty;
 * the other five kinds map to plain strings. M_Person keeps one of these next to its single-value
 * PersonalProperties.
 */
package com.lansaza.uni_contact.model.mobile;

import java.io.Serializable;
import java.util.Map;

/**
 * 联系人多值属性(类型标签 -> 值)
 */
public class MultiValueProperties implements Serializable {

	/**
	 * Because each kind is a map, two values under the same label cannot both be kept; a later put
	 * under that label replaces the earlier value.
	 */
	private Map<String, String> kABPersonPhoneProperty;
	private Map<String, String> kABPersonEmailProperty;
	private Map<String, AddressProperty> kABPersonAddressProperty;
	/**
	 * Dates are kept as strings; nothing here parses them or checks their format.
	 */
	private Map<String, String> kABPersonDateProperty;
	private Map<String, InstantMessageProperty> kABPersonInstantMessageProperty;
	private Map<String, String> kABPersonURLProperty;
	/**
	 * Every map is null until its setter is called, so readers must check for null before
	 * iterating; an empty map and a null map are different states.
	 */
	private Map<String, String> kABPersonRelatedNamesProperty;

	public Map<String, String> getkABPersonPhoneProperty() {
		return kABPersonPhoneProperty;
	}

	public void setkABPersonPhoneProperty(Map<String, String> kABPersonPhoneProperty) {
		this.kABPersonPhoneProperty = kABPersonPhoneProperty;
	}

	public Map<String, String> getkABPersonEmailProperty() {
		return kABPersonEmailProperty;
	}

	public void setkABPersonEmailProperty(Map<String, String> kABPersonEmailProperty) {
		this.kABPersonEmailProperty = kABPersonEmailProperty;
	}

	public Map<String, AddressProperty> getkABPersonAddressProperty() {
		return kABPersonAddressProperty;
	}

	public void setkABPersonAddressProperty(Map<String, AddressProperty> kABPersonAddressProperty) {
		this.kABPersonAddressProperty = kABPersonAddressProperty;
	}

	public Map<String, String> getkABPersonDateProperty() {
		return kABPersonDateProperty;
	}

	public void setkABPersonDateProperty(Map<String, String> kABPersonDateProperty) {
		this.kABPersonDateProperty = kABPersonDateProperty;
	}

	public Map<String, InstantMessageProperty> getkABPersonInstantMessageProperty() {
		return kABPersonInstantMessageProperty;
	}

	public void setkABPersonInstantMessageProperty(Map<String, InstantMessageProperty> kABPersonInstantMessageProperty) {
		this.kABPersonInstantMessageProperty = kABPersonInstantMessageProperty;
	}

	public Map<String, String> getkABPersonURLProperty() {
		return kABPersonURLProperty;
	}

	public void setkABPersonURLProperty(Map<String, String> kABPersonURLProperty) {
		this.kABPersonURLProperty = kABPersonURLProperty;
	}

	public Map<String, String> getkABPersonRelatedNamesProperty() {
		return kABPersonRelatedNamesProperty;
	}

	public void setkABPersonRelatedNamesProperty(Map<String, String> kABPersonRelatedNamesProperty) {
		this.kABPersonRelatedNamesProperty = kABPersonRelatedNamesProperty;
	}
}
