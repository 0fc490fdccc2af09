/*
 * Holds one instant-messaging entry of a phone contact as two strings, the service and the
 * username. It is the value type of the instant-message map in MultiValueProperties, keyed there
 * by a type label.
 */
package com.lansaza.uni_contact.model.mobile;

import java.io.Serializable;

/**
 * 即时通讯
 */
public class InstantMessageProperty implements Serializable {

	/**
	 * Both fields start as null and have no default, so either may be missing in a received entry.
	 */
	private String kABPersonInstantMessageServiceKey;
	private String kABPersonInstantMessageUsernameKey;

	public String getkABPersonInstantMessageServiceKey() {
		return kABPersonInstantMessageServiceKey;
	}

	public void setkABPersonInstantMessageServiceKey(String kABPersonInstantMessageServiceKey) {
		this.kABPersonInstantMessageServiceKey = kABPersonInstantMessageServiceKey;
	}

	public String getkABPersonInstantMessageUsernameKey() {
		return kABPersonInstantMessageUsernameKey;
	}

	public void setkABPersonInstantMessageUsernameKey(String kABPersonInstantMessageUsernameKey) {
		this.kABPersonInstantMessageUsernameKey = kABPersonInstantMessageUsernameKey;
	}
}
