/*
 * Bundles what a login returns: the User, lists of UserClass, Classes, School and Department
 * entries, and a space id. Each list is a concrete ArrayList that is null until set. Getters hand
 * back the stored list objects, so anything a caller does to a returned list changes this bean.
 * The class only composes the other beans and makes no checks of its own.
 */
package com.dorbebex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录返回的数据
 */
public class JiaoDianBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the User reference itself; changes made through getUser() later are visible here.
	 */
	private User user;
	/**
	 * Setters take ArrayList rather than List, so a caller holding another List type must copy it
	 * into an ArrayList first.
	 */
	private ArrayList<UserClass> userClassList;
	private ArrayList<Classes> classList;
	private ArrayList<School> schoolList;
	private ArrayList<Department> departmentList;
	/**
	 * An int that defaults to 0 when the response sets no space.
	 */
	private int spaceId;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ArrayList<UserClass> getUserClassList() {
		return userClassList;
	}

	public void setUserClassList(ArrayList<UserClass> userClassList) {
		this.userClassList = userClassList;
	}

	public ArrayList<Classes> getClassList() {
		return classList;
	}

	public void setClassList(ArrayList<Classes> classList) {
		this.classList = classList;
	}

	public ArrayList<School> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(ArrayList<School> schoolList) {
		this.schoolList = schoolList;
	}

	public ArrayList<Department> getDepartmentList() {
		return departmentList;
	}

	public void setDepartmentList(ArrayList<Department> departmentList) {
		this.departmentList = departmentList;
	}

	public int getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(int spaceId) {
		this.spaceId = spaceId;
	}
}
