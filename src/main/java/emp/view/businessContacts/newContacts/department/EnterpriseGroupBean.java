/*
 * Serializable record for one unit or department, with fields named after its table columns. The
 * tree and employee list read n_id, n_fatherid, c_level and c_name. n_fatherid holds a parent's
 * n_id as text, and c_level "1" marks a top unit whose employees are loaded as a whole.
 */
package emp.view.businessContacts.newContacts.department;

import java.io.Serializable;

/**
 * 企业通讯录中的单位/部门（contacts_group 表的一行）
 */
public class EnterpriseGroupBean implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 企业自有通讯录主键ID */
	private int n_id;
	/** 单位全路径 */
	private String c_path;
	/** 父节点 */
	private String n_fatherid;
	/** 单位层级 */
	private String c_level;
	/** 单位名称 */
	private String c_name;
	/** 单位内部人员数 */
	private int n_people;
	/** 单位电话 */
	private String c_telephone;
	/** 是否被选中 */
	private String c_check;
	/** 数据生成时间 */
	private String d_date;
	/** 版本号 */
	private String n_version;
	/** 是否被用户删除(0未删除1已删除) */
	private int n_delflag;
	/** 通讯录分组类型 */
	private String n_txltype;
	/** 操作标识 */
	private String c_operation;
	/** 数据所有人账号 */
	private String login_account;

	/**
	 * The key that other groups refer to through n_fatherid; the tree compares the two as strings,
	 * e.g. n_id 12 matches father "12".
	 */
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

	/**
	 * A null father, one missing from the same list, or one equal to this group's own n_id makes
	 * the group a top node in the left tree.
	 */
	public String getN_fatherid() {
		return n_fatherid;
	}

	public void setN_fatherid(String n_fatherid) {
		this.n_fatherid = n_fatherid;
	}

	/**
	 * Compared with "1" as a string, so " 1" or null counts as not top-level.
	 */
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

	public String getN_version() {
		return n_version;
	}

	public void setN_version(String n_version) {
		this.n_version = n_version;
	}

	public int getN_delflag() {
		return n_delflag;
	}

	public void setN_delflag(int n_delflag) {
		this.n_delflag = n_delflag;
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

	public String getLogin_account() {
		return login_account;
	}

	public void setLogin_account(String login_account) {
		this.login_account = login_account;
	}
}
