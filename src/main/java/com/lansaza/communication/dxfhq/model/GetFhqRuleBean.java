/*
 * Carries an interception rule as two string arrays, words and mobiles, which Dxfhq.getFhqRule
 * returns; each getter returns the stored array itself, not a copy.
 */
package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * 拦截规则
 */
public class GetFhqRuleBean implements Serializable {

	private String[] words;
	private String[] mobiles;

	public String[] getWords() {
		return words;
	}

	public void setWords(String[] words) {
		this.words = words;
	}

	public String[] getMobiles() {
		return mobiles;
	}

	public void setMobiles(String[] mobiles) {
		this.mobiles = mobiles;
	}
}
