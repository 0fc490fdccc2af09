/*
 * Serializable holder for one customer contact: an int id and a String user number, a name, phone
 * numbers, an email, an int sex code, company, department, position and a photo string, plus a
 * pageCount field. Every field is read and written only through a plain getter and setter with no
 * validation, so String fields are null and int fields are 0 until set.
 */
package cd.qyqm.model;

import java.io.Serializable;

/**
 * 客户联系人
 */
public class ClientInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String userNumber;
	private String name;
	private String mobile;
	private String phone;
	private String email;
	/**
	 * Stored as a bare int; this class defines no meaning for its values.
	 */
	private int sex;
	private String company;
	private String department;
	private String position;
	private String photo;
	private int pageCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
