/*
 * Immutable pair of a sub-title name and a selected flag, read through its two getters.
 */
package com.emp.merge.activity.message.model;

/**
 * 消息页的子标题(名称 + 是否为当前选中)
 */
public class SubTitle {
	private String name;
	private boolean selected;

	public SubTitle(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}
}
