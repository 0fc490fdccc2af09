/*
 * Describes a school magazine entry: its id, a parent id, the owning school as id and name, name,
 * brief, URL, a type name, an add time, a byte-array brief and a list of SpaceDir entries. It
 * extends BasePageEntityDTO, so it also carries that base type's members. The class stores these
 * values only; nothing ties parentId to another magazine or keeps the two brief fields in step.
 */
package com.dorbebex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolMagazine extends BasePageEntityDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int magazineId;
	/**
	 * An int that defaults to 0 when unset, so an entry with no parent and one whose parent id is
	 * 0 look the same.
	 */
	private int parentId;
	private int schoolId;
	private String schoolName;
	private String magazineName;
	/**
	 * The text brief is independent of the byte[] brief below; setting one leaves the other
	 * unchanged.
	 */
	private String magazineBrief;
	private String magazineURL;
	private String typeName;
	private String addTime;
	/**
	 * Raw bytes with no encoding recorded, so turning them into text needs a charset agreed
	 * elsewhere.
	 */
	private byte[] brief;
	/**
	 * Null until set; the getter returns this same list object, so callers share and can change
	 * it.
	 */
	private ArrayList<SpaceDir> spaceDirList;

	public int getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(int magazineId) {
		this.magazineId = magazineId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getMagazineName() {
		return magazineName;
	}

	public void setMagazineName(String magazineName) {
		this.magazineName = magazineName;
	}

	public String getMagazineBrief() {
		return magazineBrief;
	}

	public void setMagazineBrief(String magazineBrief) {
		this.magazineBrief = magazineBrief;
	}

	public String getMagazineURL() {
		return magazineURL;
	}

	public void setMagazineURL(String magazineURL) {
		this.magazineURL = magazineURL;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * Returns the stored array itself; writing into it changes this bean's bytes.
	 */
	public byte[] getBrief() {
		return brief;
	}

	/**
	 * Keeps the caller's array reference, so later writes by the caller to that array show up
	 * here.
	 */
	public void setBrief(byte[] brief) {
		this.brief = brief;
	}

	public ArrayList<SpaceDir> getSpaceDirList() {
		return spaceDirList;
	}

	public void setSpaceDirList(ArrayList<SpaceDir> spaceDirList) {
		this.spaceDirList = spaceDirList;
	}
}
