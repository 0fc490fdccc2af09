/*
 * Serializable holder for one enterprise directory entry, with each accessor only storing or
 * returning its field.
 */
package android.emp.bean;

import java.io.Serializable;

public class EnterpriseInfoBean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes such
	 * as adding a field, while changing this value makes earlier streams fail to deserialize.
	 */
	private static final long serialVersionUID = -3763756703372694124L;
	private int n_id;
	/**
	 * d_date is a String, so no date parsing or validation happens here.
	 */
	private String d_date;
	private String c_telephone;
	private int n_people;
	private String c_path;
	/**
	 * Despite the n_ prefix, n_version, n_txltype and n_fatherid are Strings, while n_id and
	 * n_people are ints; callers must compare these as text or parse them.
	 */
	private String n_version;
	private String c_name;
	private String n_txltype;
	private String c_operation;
	private String c_level;
	private String c_check;
	private String n_fatherid;
	
	
	public int getN_id() {
		return n_id;
	}
	public void setN_id(int n_id) {
		this.n_id = n_id;
	}
	public String getD_date() {
		return d_date;
	}
	public void setD_date(String d_date) {
		this.d_date = d_date;
	}
	public String getC_telephone() {
		return c_telephone;
	}
	public void setC_telephone(String c_telephone) {
		this.c_telephone = c_telephone;
	}
	public int getN_people() {
		return n_people;
	}
	public void setN_people(int n_people) {
		this.n_people = n_people;
	}
	public String getC_path() {
		return c_path;
	}
	public void setC_path(String c_path) {
		this.c_path = c_path;
	}
	public String getN_version() {
		return n_version;
	}
	public void setN_version(String n_version) {
		this.n_version = n_version;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public String getN_txltype() {
		return n_txltype;
	}
	public void setN_txltype(String n_txltype) {
		this.n_txltype = n_txltype;
	}
	public String getC_operation() {
		return c_operation;
	}
	public void setC_operation(String c_operation) {
		this.c_operation = c_operation;
	}
	public String getC_level() {
		return c_level;
	}
	public void setC_level(String c_level) {
		this.c_level = c_level;
	}
	public String getC_check() {
		return c_check;
	}
	public void setC_check(String c_check) {
		this.c_check = c_check;
	}
	public String getN_fatherid() {
		return n_fatherid;
	}
	public void setN_fatherid(String n_fatherid) {
		this.n_fatherid = n_fatherid;
	}
}
