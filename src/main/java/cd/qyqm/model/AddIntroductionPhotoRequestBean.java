/*
 * Serializable request holder pairing an entry id and a qmId with the mobile number that owns
 * them; both ids default to 0 when never set.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class AddIntroductionPhotoRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int qmId;
	private String mobile;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQmId() {
		return qmId;
	}

	public void setQmId(int qmId) {
		this.qmId = qmId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
