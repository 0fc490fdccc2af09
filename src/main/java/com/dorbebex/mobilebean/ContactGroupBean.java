/*
 * Carries one record of thirteen private fields, each with its own getter and setter that store or
 * return the value unchanged, with no checks, defaults or links between fields. No constructor is
 * declared, so Java supplies the public no-argument one. The int fields start at 0 and the String
 * fields at null until a setter runs. It is Serializable and declares no serialVersionUID, so Java
 * derives the stream identifier from the class shape, and adding, removing or renaming members
 * changes it.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

/**
 * 组织架构实体类
 *
 */

public class ContactGroupBean implements Serializable {

	/**
	 * 组ID
	 */
	private int n_id;
	/**
	 * 组路径
	 */
	private String c_path;
	/**
	 * 父组ID
	 */
	private int n_fatherid;
	/**
	 * 组层级
	 */
	private int c_level;
	/**
	 * 组名称
	 */
	private String c_name;
	/**
	 * 标识人数
	 */
	private int n_people;
	/**
	 * 组成员电话
	 */
	private String c_telephone;
	/**
	 * 自定义字段
	 */
	private String c_check;
	/**
	 * 添加日期
	 */
	private String d_date;
	/**
	 * 版本ID
	 */
	private int n_version;
	/**
	 * 删除标记
	 */
	private int n_delflag;
	/**
	 * 组根节点
	 */
	private int n_txltype;
	/**
	 * 数据更新判断字段
	 */
	private int n_operation;


	public int getN_id() {
		return n_id;
	}
	/**
	 * Any int is accepted here, including 0 and negative values, and nothing checks that the id is
	 * unique.
	 */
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
	/**
	 * c_level is an int despite its c_ prefix, so callers pass and receive a number here, not
	 * text.
	 */
	public int getC_level() {
		return c_level;
	}
	public void setC_level(int c_level) {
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
	public int getN_delflag() {
		return n_delflag;
	}
	public void setN_delflag(int n_delflag) {
		this.n_delflag = n_delflag;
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
