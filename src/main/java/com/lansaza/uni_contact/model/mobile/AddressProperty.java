/*
 * Holds five address parts as String properties, for street, city, state, ZIP and country, each
 * with one getter and one setter and no logic. The accessors keep the whole field name after get
 * or set, so the lowercase k stays. JavaBeans introspection leaves a name that starts with a
 * lowercase letter unchanged, which gives property names such as kABPersonAddressCityKey.
 */
package com.lansaza.uni_contact.model.mobile;

import java.io.Serializable;

/**
 * 地址
 */
public class AddressProperty implements Serializable {

	/**
	 * Renaming an accessor to a form such as getKABPersonAddressStreetKey would change the
	 * property name to KABPersonAddressStreetKey for any tool that reads properties through
	 * introspection, because a name whose first two letters are capitals is kept as is.
	 */
	private String kABPersonAddressStreetKey;
	private String kABPersonAddressCityKey;
	private String kABPersonAddressStateKey;
	private String kABPersonAddressZIPKey;
	private String kABPersonAddressCountryKey;

	public String getkABPersonAddressStreetKey() {
		return kABPersonAddressStreetKey;
	}

	public void setkABPersonAddressStreetKey(String kABPersonAddressStreetKey) {
		this.kABPersonAddressStreetKey = kABPersonAddressStreetKey;
	}

	public String getkABPersonAddressCityKey() {
		return kABPersonAddressCityKey;
	}

	public void setkABPersonAddressCityKey(String kABPersonAddressCityKey) {
		this.kABPersonAddressCityKey = kABPersonAddressCityKey;
	}

	public String getkABPersonAddressStateKey() {
		return kABPersonAddressStateKey;
	}

	public void setkABPersonAddressStateKey(String kABPersonAddressStateKey) {
		this.kABPersonAddressStateKey = kABPersonAddressStateKey;
	}

	public String getkABPersonAddressZIPKey() {
		return kABPersonAddressZIPKey;
	}

	public void setkABPersonAddressZIPKey(String kABPersonAddressZIPKey) {
		this.kABPersonAddressZIPKey = kABPersonAddressZIPKey;
	}

	public String getkABPersonAddressCountryKey() {
		return kABPersonAddressCountryKey;
	}

	public void setkABPersonAddressCountryKey(String kABPersonAddressCountryKey) {
		this.kABPersonAddressCountryKey = kABPersonAddressCountryKey;
	}
}
