package com.cn.minelin.jd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 首页侧边菜单: 固定项(type 0)和我的班级(type 1, class_id 为班级编号)
 */
public class MenuDBAdapter extends JDDBAdapter {

	public MenuDBAdapter(Context context) {
		super(context, "menu");
	}

	public long insert(int position, String menuName, int icon, int type, String classId) {
		ContentValues values = new ContentValues();
		values.put("position", position);
		values.put("menu_name", menuName);
		values.put("icon", icon);
		values.put("type", type);
		values.put("class_id", classId);
		return database().insert(table, null, values);
	}

	public Cursor getAllMenuData() {
		return database().query(table, null, null, null, null, null, "position, _id");
	}

	public Cursor getAllClass(int type) {
		return database().query(table, null, "type=?",
				new String[] { String.valueOf(type) }, null, null, "position, _id");
	}

	public int deleteMenu(String menuName) {
		return database().delete(table, "menu_name=?", new String[] { menuName });
	}

	public int deleteMenuByClassId(String classId) {
		return database().delete(table, "class_id=?", new String[] { classId });
	}
}
