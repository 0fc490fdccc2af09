package com.cn.minelin.jd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 我的班级
 */
public class ClassDBAdapter extends JDDBAdapter {

	public ClassDBAdapter(Context context) {
		super(context, "class");
	}

	public long insert(int classId, String className, String ifCreator, String addTime) {
		ContentValues values = new ContentValues();
		values.put("class_id", classId);
		values.put("class_name", className);
		values.put("if_creator", ifCreator);
		values.put("add_time", addTime);
		return database().insert(table, null, values);
	}

	/** 设置/取消管理员 */
	public int updateClass(int classId, String ifAdmin) {
		ContentValues values = new ContentValues();
		values.put("if_admin", ifAdmin);
		return database().update(table, values, "class_id=?",
				new String[] { String.valueOf(classId) });
	}

	/** 班级改了名称 */
	public int rename(int classId, String className) {
		ContentValues values = new ContentValues();
		values.put("class_name", className);
		return database().update(table, values, "class_id=?",
				new String[] { String.valueOf(classId) });
	}

	public int deleteOneClass(int classId) {
		return database().delete(table, "class_id=?",
				new String[] { String.valueOf(classId) });
	}

	public Cursor getAllClassData() {
		return database().query(table, null, null, null, null, null, "_id");
	}

	public Cursor getClassInfoFromId(int classId) {
		return database().query(table, null, "class_id=?",
				new String[] { String.valueOf(classId) }, null, null, null);
	}
}
