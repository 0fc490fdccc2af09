/*
 * Holds one contact person record: phone numbers, mail, photo address, job and profile text. It
 * also holds ids that tie the person to a group, a company and a contact on the mobile side. Each
 * field is private, with a getter and setter that pass the value through as is. The ints default
 * to 0 and the strings to null until set.
 */
package com.lansaza.communication.txlNew.model;

import java.io.Serializable;

public class DepartmentAdderssListnew implements Serializable {

	private int n_id;// id

	private String c_mobile;// 手机号码

	private String c_name;// 名称

	private String c_mail;// 邮箱

	private String b_photo;// 头像url

	/**
	 * Named with a capital C, unlike the other fields, but its accessors are still getC_position
	 * and setC_position.
	 */
	private String C_position;// 职位

	private int n_sex;// 性别

	private String c_brithday;// 生日

	private String c_officephone;// 办公电话

	private String c_summary;// 简介

	private int n_provice;// 区域

	private int n_list_id;// mobile上联系人id

	private String c_creater;// 创建人

	private String c_date;

	private int n_groupid;// 分组id

	/**
	 * Only 1 and 2 are listed as meanings, and any other value is stored without a check.
	 */
	private int n_operation; // 操作类型 1为手机平台 2为OTT平台

	private int n_companyId;// 公司id

	private String c_homephone;// 座机号码

	/**
	 * Kept as an int flag rather than a boolean, so callers compare it with 0 and 1. Any other
	 * number is kept as given.
	 */
	private int n_islocked;// 0未锁定,1锁定,为了锁定唯一号码

	/**
	 * Kept as free text, and nothing in this class parses or limits what it holds.
	 */
	private String c_recv;// 用于记录办公或电话的共享权限

	public int getN_id() {
		return n_id;
	}

	public void setN_id(int n_id) {
		this.n_id = n_id;
	}

	public String getC_mobile() {
		return c_mobile;
	}

	public void setC_mobile(String c_mobile) {
		this.c_mobile = c_mobile;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_mail() {
		return c_mail;
	}

	public void setC_mail(String c_mail) {
		this.c_mail = c_mail;
	}

	public String getB_photo() {
		return b_photo;
	}

	public void setB_photo(String b_photo) {
		this.b_photo = b_photo;
	}

	public String getC_position() {
		return C_position;
	}

	/**
	 * The parameter differs from the field only by case, so the assignment reaches the field
	 * without this.
	 */
	public void setC_position(String c_position) {
		C_position = c_position;
	}

	public int getN_sex() {
		return n_sex;
	}

	public void setN_sex(int n_sex) {
		this.n_sex = n_sex;
	}

	public String getC_brithday() {
		return c_brithday;
	}

	public void setC_brithday(String c_brithday) {
		this.c_brithday = c_brithday;
	}

	public String getC_officephone() {
		return c_officephone;
	}

	public void setC_officephone(String c_officephone) {
		this.c_officephone = c_officephone;
	}

	public String getC_summary() {
		return c_summary;
	}

	public void setC_summary(String c_summary) {
		this.c_summary = c_summary;
	}

	public int getN_provice() {
		return n_provice;
	}

	public void setN_provice(int n_provice) {
		this.n_provice = n_provice;
	}

	public int getN_list_id() {
		return n_list_id;
	}

	public void setN_list_id(int n_list_id) {
		this.n_list_id = n_list_id;
	}

	public String getC_creater() {
		return c_creater;
	}

	public void setC_creater(String c_creater) {
		this.c_creater = c_creater;
	}

	public String getC_date() {
		return c_date;
	}

	public void setC_date(String c_date) {
		this.c_date = c_date;
	}

	public int getN_groupid() {
		return n_groupid;
	}

	public void setN_groupid(int n_groupid) {
		this.n_groupid = n_groupid;
	}

	public int getN_operation() {
		return n_operation;
	}

	public void setN_operation(int n_operation) {
		this.n_operation = n_operation;
	}

	public int getN_companyId() {
		return n_companyId;
	}

	public void setN_companyId(int n_companyId) {
		this.n_companyId = n_companyId;
	}

	public String getC_homephone() {
		return c_homephone;
	}

	public void setC_homephone(String c_homephone) {
		this.c_homephone = c_homephone;
	}

	public int getN_islocked() {
		return n_islocked;
	}

	public void setN_islocked(int n_islocked) {
		this.n_islocked = n_islocked;
	}

	public String getC_recv() {
		return c_recv;
	}

	public void setC_recv(String c_recv) {
		this.c_recv = c_recv;
	}

}
