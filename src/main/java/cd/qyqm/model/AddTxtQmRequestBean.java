/*
 * Serializable request holder for a text entry: an id, a mobile number, the content and three int
 * codes, type, state and effectiveState. The int fields default to 0 when not set, and the
 * accessors do no checking.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class AddTxtQmRequestBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String mobile;
	private String content;
	private int type;
	private int state;
	private int effectiveState;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getEffectiveState() {
		return effectiveState;
	}

	public void setEffectiveState(int effectiveState) {
		this.effectiveState = effectiveState;
	}
}
