/*
 * Serializable request holder that names entries by an int array of ids, stored as given, together
 * with their owner's mobile number.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class DeleteQmRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int[] id;
	private String mobile;

	public int[] getId() {
		return id;
	}

	public void setId(int[] id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
