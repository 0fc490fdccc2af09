package com.cn.minelin.jd.view.classcontacts.slidingmenu;

/**
 * 侧边菜单的一项(menu表): type 0 为固定功能, 1 为我的班级(classId)
 */
public class ClassMenuItem {

	private int id;

	private String name;

	private int icon;

	private int type;

	private String classId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
