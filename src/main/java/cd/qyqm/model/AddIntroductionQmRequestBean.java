/*
 * Serializable request holder for an introduction entry: an id plus the owner's mobile number and
 * the name, introduction text, email, phone and address to store. It has no logic. Each field is
 * read and written only through its getter and setter, and the String fields stay null until set.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class AddIntroductionQmRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String mobile;
	private String name;
	private String introduction;
	private String email;
	private String phone;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
