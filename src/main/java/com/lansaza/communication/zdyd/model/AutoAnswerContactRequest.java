/*
 * Carries a mobile number and a mode id as request input, with only getters and setters.
 */
package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

public class AutoAnswerContactRequest implements Serializable{
	private String mobile;
	private int sceneId;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getSceneId() {
		return sceneId;
	}
	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}
}
