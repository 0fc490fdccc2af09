/*
 * Serializable value holder for one customer contact, whose getters and setters only store and
 * return plain fields with no validation or copying. Fields keep Java's defaults until set: 0 for
 * ints and null for strings.
 */
package android.emp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class
 * structure, and adding or changing members changes it.
 */
public class CustomerEmployeBean implements Serializable {
	private int n_id;
	private String c_mobile;
	private String c_name;
	private String c_companyname;
	private String c_department;
	private String c_position;
	private String c_photo;
	private int pageCount;
	private String my_phone;
	/**
	 * Stored as an int like n_id, c_sex and pageCount, so an unset value reads as 0, not null.
	 */
	private int collect;
	
	private String c_email;
	private int c_sex;
	private String c_type_name;
	private String c_usernumber;
	
	public String getC_type_name() {
		return c_type_name;
	}
	public void setC_type_name(String c_type_name) {
		this.c_type_name = c_type_name;
	}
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
	public String getC_companyname() {
		return c_companyname;
	}
	public void setC_companyname(String c_companyname) {
		this.c_companyname = c_companyname;
	}
	public String getC_department() {
		return c_department;
	}
	public void setC_department(String c_department) {
		this.c_department = c_department;
	}
	public String getC_position() {
		return c_position;
	}
	public void setC_position(String c_position) {
		this.c_position = c_position;
	}
	public String getC_photo() {
		return c_photo;
	}
	public void setC_photo(String c_photo) {
		this.c_photo = c_photo;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public String getMy_phone() {
		return my_phone;
	}
	public void setMy_phone(String my_phone) {
		this.my_phone = my_phone;
	}
	public int getCollect() {
		return collect;
	}
	public void setCollect(int collect) {
		this.collect = collect;
	}
	public String getC_email() {
		return c_email;
	}
	public void setC_email(String c_email) {
		this.c_email = c_email;
	}
	/**
	 * Declared among the accessors; where a field sits in the class has no effect on behaviour.
	 */
	private String spell;
	public String getSpell() {
		return spell;
	}
	public void setSpell(String spell) {
		this.spell = spell;
	}
	public int getC_sex() {
		return c_sex;
	}
	public void setC_sex(int c_sex) {
		this.c_sex = c_sex;
	}
	public String getC_usernumber() {
		return c_usernumber;
	}
	public void setC_usernumber(String c_usernumber) {
		this.c_usernumber = c_usernumber;
	}
	
	/**
	 * Kept as a String alongside spell; nothing in this class fills or compares it, so any sorting
	 * relies on callers setting it.
	 */
	private String sortKey;

	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
