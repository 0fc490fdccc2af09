/*
 * Describes one contact group in a tree of groups. Each group names its parent by id and keeps a
 * path string, a level, a member count and a version, plus int codes that mark personal or company
 * scope. The fields are plain and serializable, each with a matching getter and setter. Nothing
 * here checks the values or links groups to each other.
 */
package com.lansaza.communication.txlNew.model;

import java.io.Serializable;

/**
 * 通讯录分组列表
 */
public class ContactGroupBean implements Serializable {
	// {"c_path":"","n_fatherid":0,"c_level":"0","c_name":"我的通讯录","n_people":0,"c_telephone":null,"c_check":"0","n_version":null,"n_id":0,"n_txltype":0,"d_date":null,"n_operation":0}

	private int n_id;// id

	private String c_path;// 分组路径

	/**
	 * In the sample record above, the top group has both n_id and n_fatherid equal to 0.
	 */
	private int n_fatherid;// 父分组id

	private String c_level;// 级别 默认0

	private String c_name;// 名称

	private int n_people;// 联系人个数

	private String c_telephone;// 默认为空字符

	private String c_check;// 默认0

	private String d_date;// 默认为空字符

	/**
	 * Because this is an int, the version reads as 0 when it was never set, where the sample
	 * record above shows null.
	 */
	private int n_version;// 版本号

	private int n_txltype; // 0为个人通讯录分组 1为公司通讯录分组

	/**
	 * Uses the same 0/1 coding as n_txltype but is a separate field, so setting one does not
	 * change the other.
	 */
	private int n_operation; // 0为个人的通讯录领域，1为公司的通讯录

	public int getN_id() {
		return n_id;
	}

	public void setN_id(int n_id) {
		this.n_id = n_id;
	}

	public String getC_path() {
		return c_path;
	}

	public void setC_path(String c_path) {
		this.c_path = c_path;
	}

	public int getN_fatherid() {
		return n_fatherid;
	}

	public void setN_fatherid(int n_fatherid) {
		this.n_fatherid = n_fatherid;
	}

	public String getC_level() {
		return c_level;
	}

	public void setC_level(String c_level) {
		this.c_level = c_level;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public int getN_people() {
		return n_people;
	}

	public void setN_people(int n_people) {
		this.n_people = n_people;
	}

	public String getC_telephone() {
		return c_telephone;
	}

	public void setC_telephone(String c_telephone) {
		this.c_telephone = c_telephone;
	}

	public String getC_check() {
		return c_check;
	}

	public void setC_check(String c_check) {
		this.c_check = c_check;
	}

	public String getD_date() {
		return d_date;
	}

	public void setD_date(String d_date) {
		this.d_date = d_date;
	}

	public int getN_version() {
		return n_version;
	}

	public void setN_version(int n_version) {
		this.n_version = n_version;
	}

	public int getN_txltype() {
		return n_txltype;
	}

	public void setN_txltype(int n_txltype) {
		this.n_txltype = n_txltype;
	}

	public int getN_operation() {
		return n_operation;
	}

	public void setN_operation(int n_operation) {
		this.n_operation = n_operation;
	}

}
