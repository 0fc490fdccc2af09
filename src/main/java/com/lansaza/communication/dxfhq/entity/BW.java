/*
 * Carries useNum, yzSign, keyWord and words strings plus an int source, each with a plain getter
 * and setter. The strings stay null and source stays 0 until set. The field is spelled useNum, not
 * userNum as in the other beans, so name-based property mapping must use that spelling.
 */
package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

public class BW implements Serializable{

	private String useNum;
	
	private String yzSign;
	
	private String keyWord;
	
	private String words;
	
	private int source;

	public String getUseNum() {
		return useNum;
	}

	public void setUseNum(String useNum) {
		this.useNum = useNum;
	}

	public String getYzSign() {
		return yzSign;
	}

	public void setYzSign(String yzSign) {
		this.yzSign = yzSign;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
	
	
}
