/*
 * Serializable holder for one enterprise contact and its company, group and list details, plus a
 * checked flag and spell and sortKey strings. Every accessor only reads or writes its own field,
 * with no checks or derived values. Ints therefore start at 0, strings at null and checked at
 * false until set.
 */
package android.emp.bean;

import java.io.Serializable;

/**
 * Like CustomerEmployeBean it declares no serialVersionUID, so the runtime computes one from the
 * members and any change to them alters it.
 */
public class EnterpriseEmployeBean implements Serializable {
	private int n_id;
	private String c_companyname;
	private String c_type_name;
	private String c_name;
	/**
	 * The only field starting with a capital letter; it is still reached through getC_position and
	 * setC_position.
	 */
	private String C_position;
	private String c_mobile;
	private String c_mail;
	private String b_photo;
	private int n_sex;
	/**
	 * c_brithday and c_date are kept as raw Strings; no format is parsed or checked here.
	 */
	private String c_brithday;
	private String c_officephone;
	private String c_summary;
	/**
	 * Company and list identifiers are ints, so an unset id cannot be told apart from an id of 0.
	 */
	private int n_companyId;
	private int n_provice;
	private String c_c_name;
	private int n_list_id;
	private String c_creater;
	private String c_date;
	private int n_groupid;
	private int n_operation;
	private int n_people;
	private String c_telephone;
	private String c_recv;
	private String c_homephone;	
	private String spell;

	
	
	public String getC_homephone() {
		return c_homephone;
	}

	public void setC_homephone(String c_homephone) {
		this.c_homephone = c_homephone;
	}

	public String getC_recv() {
		return c_recv;
	}

	public void setC_recv(String c_recv) {
		this.c_recv = c_recv;
	}

	/**
	 * Declared after the accessors above it; a mutable selection flag that nothing else in the
	 * bean reads or changes.
	 */
	private boolean checked;
	
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * Declared after its own getter and setter, which Java allows because field order does not
	 * affect access.
	 */
	private String sortKey;

	public String getC_companyname() {
		return c_companyname;
	}

	public void setC_companyname(String c_companyname) {
		this.c_companyname = c_companyname;
	}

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

	public void setC_position(String c_position) {
		// The parameter differs from the field only in case, so the assignment needs no this.
		// prefix to reach the field.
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

	public String getC_c_name() {
		return c_c_name;
	}

	public void setC_c_name(String c_c_name) {
		this.c_c_name = c_c_name;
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
}
