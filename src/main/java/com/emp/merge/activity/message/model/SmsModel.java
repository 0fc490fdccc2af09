/*
 * Carries one SMS row's columns as strings named after the provider's columns; every field is set
 * only by the constructor, and the class is Serializable.
 */
package com.emp.merge.activity.message.model;

import java.io.Serializable;

/**
 * 一条系统短信(content://sms 的一行), 以 JSON 在线程间传递
 */
public class SmsModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 4312790262163510418L;

	private String _id;
	private String thread_id;
	private String address;
	private String person;
	private String date;
	private String body;
	private String read;
	private String type;
	private String service_center;

	public SmsModel(String _id, String thread_id, String address, String person, String date, String body,
			String read, String type, String service_center) {
		this._id = _id;
		this.thread_id = thread_id;
		this.address = address;
		this.person = person;
		this.date = date;
		this.body = body;
		this.read = read;
		this.type = type;
		this.service_center = service_center;
	}
}
