/*
 * Serializable holder for a talk group's id, its name and its list of EnterpriseEmployeBean
 * members, exposed through plain getters and setters.
 */
package android.emp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 企业通讯录中的会话组（团队）及其成员
 */
public class EnterpriseTalkGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String group_name;
	/**
	 * Stored and returned as given, so callers share the same list; null until set.
	 */
	private List<EnterpriseEmployeBean> employeeList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public List<EnterpriseEmployeBean> getEmployeeList() {
		return employeeList;
	}

	public void setEmployeeList(List<EnterpriseEmployeBean> employeeList) {
		this.employeeList = employeeList;
	}
}
