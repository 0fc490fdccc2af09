/*
 * Holds one recipient's row id and address as strings, set only through the constructor.
 */
package com.emp.merge.activity.message.model;

/**
 * 会话收件人(content://mms-sms/canonical-addresses 的一行)
 */
public class CanonicalAddress {
	private String id;
	private String address;

	public CanonicalAddress(String id, String address) {
		this.id = id;
		this.address = address;
	}
}
