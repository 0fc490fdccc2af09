/*
 * Serializable bean of six fields, read and written through plain getters and setters; the time
 * and update flag are kept as raw Strings, and this class parses or compares none of them.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class Version implements Serializable{
	 
	private static final long serialVersionUID = -3974689560002196867L;
	private String verCode;
	private int verId;
	private String verTime;
	private String ifUpdate;
	/**
	 * A long, so sizes past Integer.MAX_VALUE fit; unset it reads as zero.
	 */
	private long fileSize;
	private String downloadUrl;
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getIfUpdate() {
		return ifUpdate;
	}
	/**
	 * Stores the String as given; no check restricts it to particular values.
	 */
	public void setIfUpdate(String ifUpdate) {
		this.ifUpdate = ifUpdate;
	}
	public String getVerCode() {
		return verCode;
	}
	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
	public int getVerId() {
		return verId;
	}
	public void setVerId(int verId) {
		this.verId = verId;
	}
	public String getVerTime() {
		return verTime;
	}
	public void setVerTime(String verTime) {
		this.verTime = verTime;
	}
	


}
