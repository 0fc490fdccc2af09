/*
 * Serializable holder for one entry of a returned list: an id, a type code, state, effectiveState
 * and the content text. It has the same fields as AddTxtQmRequestBean except the mobile number.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class GetQmListResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int type; // 0: 文本签名
	private int state;
	private int effectiveState;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
