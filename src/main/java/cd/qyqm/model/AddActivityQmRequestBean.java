/*
 * Serializable request holder for an entry with an id, a mobile number, a name, text content and a
 * photo string, all reached through plain getters and setters.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class AddActivityQmRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so it reads as 0 unless set.
	 */
	private int id;
	private String mobile;
	private String name;
	private String content;
	private String photo; // Base64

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
