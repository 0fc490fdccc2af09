/*
 * Serializable bean holding one String and two int fields, each behind a plain getter and setter;
 * the ints read as zero and the String as null until set.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class SpaceVideo implements Serializable{
	 
	private static final long serialVersionUID = -8825869564880394003L;
	private String jdid;
	private int videoId;
	private int typeId;
	public String getJdid() {
		return jdid;
	}
	public void setJdid(String jdid) {
		this.jdid = jdid;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}


}
