/*
 * Holds one class entry, its numeric id and display name, with plain getters and setters.
 */
package com.cn.minelin.jd.view.setting.bean;

/**
 * 账号管理里列出的我的班级
 */
public class MyClass {

	private int id;

	private String className;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
