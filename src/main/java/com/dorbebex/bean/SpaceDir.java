/*
 * Describes one directory in a space: its id, a target directory id, the owning space and its
 * type, a click count, name, brief, creation time and icon, string flags for active and check
 * state, the owner's jdid, names and icon, a visibility scope, a resource type and a list of
 * SpaceRes entries. It extends BasePageEntityDTO, so it also carries that base type's members.
 * SchoolMagazine holds lists of these. Every setter stores its argument as given, and the list is
 * shared by reference rather than copied.
 */
package com.dorbebex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpaceDir extends BasePageEntityDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Together with newSpaceDirId, the only two directory ids here; both are ints that default to
	 * 0.
	 */
	private int spaceDirId;
	private int newSpaceDirId; // 转发到的目录
	private int spaceId;
	/**
	 * An int code; this class never interprets it or limits its range.
	 */
	private int spaceType;
	/**
	 * A plain int that this class only stores; any counting happens in the code that sets it.
	 */
	private int clickNum;
	private String spaceDirName;
	private String spaceDirBrief;
	private String createTime;
	private String iconUrl;
	/**
	 * Both if-fields are Strings, so a never-set flag is null and tests must compare strings.
	 */
	private String ifActive;
	private String ifCheck;
	/**
	 * Owner identity and display fields are copies; they are not kept in sync with any User
	 * object.
	 */
	private String jdid;
	private String nickName;
	private String userName;
	private String userIcon;
	/**
	 * A free-form String; nothing here restricts which values are allowed.
	 */
	private String visibleScope;
	/**
	 * Stored as a String, separate from the int spaceType above.
	 */
	private String resType;
	/**
	 * Null until set; readers must allow for null as well as empty.
	 */
	private ArrayList<SpaceRes> resList;

	public int getSpaceDirId() {
		return spaceDirId;
	}

	public void setSpaceDirId(int spaceDirId) {
		this.spaceDirId = spaceDirId;
	}

	public int getNewSpaceDirId() {
		return newSpaceDirId;
	}

	public void setNewSpaceDirId(int newSpaceDirId) {
		this.newSpaceDirId = newSpaceDirId;
	}

	public int getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(int spaceId) {
		this.spaceId = spaceId;
	}

	public int getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(int spaceType) {
		this.spaceType = spaceType;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public String getSpaceDirName() {
		return spaceDirName;
	}

	public void setSpaceDirName(String spaceDirName) {
		this.spaceDirName = spaceDirName;
	}

	public String getSpaceDirBrief() {
		return spaceDirBrief;
	}

	public void setSpaceDirBrief(String spaceDirBrief) {
		this.spaceDirBrief = spaceDirBrief;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIfActive() {
		return ifActive;
	}

	public void setIfActive(String ifActive) {
		this.ifActive = ifActive;
	}

	public String getIfCheck() {
		return ifCheck;
	}

	public void setIfCheck(String ifCheck) {
		this.ifCheck = ifCheck;
	}

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getVisibleScope() {
		return visibleScope;
	}

	public void setVisibleScope(String visibleScope) {
		this.visibleScope = visibleScope;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	/**
	 * Returns the stored list, not a copy, so changes a caller makes appear in this bean.
	 */
	public ArrayList<SpaceRes> getResList() {
		return resList;
	}

	/**
	 * Stores the caller's ArrayList reference directly; a caller holding another List type must
	 * copy it into an ArrayList first.
	 */
	public void setResList(ArrayList<SpaceRes> resList) {
		this.resList = resList;
	}
}
