/*
 * Holds one resource record as a mutable, serializable bean: each private field is read and
 * written only through its matching getter and setter, with no validation, derived values or
 * shared state. Unset int and long fields read as zero and unset String fields as null, except the
 * two dimension fields, which start at 200.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class SpaceRes implements Serializable {

	/**
	 * Fixed stream identifier; changing it makes instances serialized before the change fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1912539193229078066L;
	private String fileType;
	private String addTime;
	private int spaceResId;
	private String spaceResName;
	private int spaceDirId;
	private int upLoader;
	private String jdid;
	private String ifWeb;
	private String fileUrl;
	private String iconUrl;
	/**
	 * Held as a long, unlike the int counters, so sizes above Integer.MAX_VALUE fit.
	 */
	private long fileSize;
	private int clickNum;
	private String fileMemo;
	private int spaceId;
	/**
	 * The 200 defaults come from field initializers, which run on construction; deserialization
	 * restores the stored values instead of rerunning them.
	 */
	private int widthdist=200;
	private int heightdist=200;

	
	public int getWidthdist() {
		return widthdist;
	}
	/**
	 * Stores any int, including zero or negatives, without checks; the same holds for every setter
	 * in this class.
	 */
	public void setWidthdist(int widthdist) {
		this.widthdist = widthdist;
	}
	public int getHeightdist() {
		return heightdist;
	}
	public void setHeightdist(int heightdist) {
		this.heightdist = heightdist;
	}
	public String getIfWeb() {
		return ifWeb;
	}
	public void setIfWeb(String ifWeb) {
		this.ifWeb = ifWeb;
	}
	public String getJdid() {
		return jdid;
	}
	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public int getClickNum() {
		return clickNum;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getSpaceDirId() {
		return spaceDirId;
	}
	public void setSpaceDirId(int spaceDirId) {
		this.spaceDirId = spaceDirId;
	}
	public int getSpaceId() {
		return spaceId;
	}
	public void setSpaceId(int spaceId) {
		this.spaceId = spaceId;
	}
	public int getSpaceResId() {
		return spaceResId;
	}
	public void setSpaceResId(int spaceResId) {
		this.spaceResId = spaceResId;
	}
	public String getSpaceResName() {
		return spaceResName;
	}
	public void setSpaceResName(String spaceResName) {
		this.spaceResName = spaceResName;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getFileMemo() {
		return fileMemo;
	}
	public void setFileMemo(String fileMemo) {
		this.fileMemo = fileMemo;
	}
	public int getUpLoader() {
		return upLoader;
	}
	public void setUpLoader(int upLoader) {
		this.upLoader = upLoader;
	}


}
