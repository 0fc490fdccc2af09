/*
 * Holds one sync log record: which user and device synced, when, the result as a string, a
 * free-text memo, the address book involved and the device type. The class is Serializable like
 * the other stored records.
 */
package com.lansaza.uni_contact.model.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 同步日志表
 * 
 * 
 */
public class SyncLog  implements Serializable{
	
	/**
	 * sysc_log_id:同步日志表主键
	 * user_id:	用户表主键
	 * user_number:	用户手机号 
	 * device_id:设备机器码	
	 * sysc_date:	同步时间	date
	 * sysc_result:	同步结果
	 * memo:	同步描述信息（同步结果，如[同步结果：true]）	
	 * contact_id:通讯录表主键
	 */
	private int sysc_log_id;
	/**
	 * A primitive int, so an unset user reads as 0.
	 */
	private int user_id;
	/**
	 * A primitive long here, while Person uses a boxed Long for the same kind of number.
	 */
	private long user_number;
	private String device_id;
	private Date sysc_date;
	private String memo;
	/**
	 * A String, not a boolean; the memo wraps the outcome in text, as in [同步结果：true].
	 */
	private String sysc_result;
	/**
	 * Holds the value of Contacts.contacts_id; it defaults to 0 when unset.
	 */
	private int contact_id;
	//设备类型
	private String device_type;
	
	/**
	 * Returns null until setDevice_type has been called.
	 */
	public String getDevice_type() {
		return device_type;
	}
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}
	public int getSysc_log_id() {
		return sysc_log_id;
	}
	public void setSysc_log_id(int sysc_log_id) {
		this.sysc_log_id = sysc_log_id;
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
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public Date getSysc_date() {
		return sysc_date;
	}
	/**
	 * Stores the given Date reference; a caller that later changes that Date also changes this
	 * log's time.
	 */
	public void setSysc_date(Date sysc_date) {
		this.sysc_date = sysc_date;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getSysc_result() {
		return sysc_result;
	}
	public void setSysc_result(String sysc_result) {
		this.sysc_result = sysc_result;
	}
	public int getContact_id() {
		return contact_id;
	}
	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

}
