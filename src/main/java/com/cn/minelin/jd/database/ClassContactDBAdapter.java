/*
 * Maps rows of the class_contact table, one per member per class, to and from JDDBAdapter's
 * database. insert adds a membership, updateContact rewrites display fields by jdid, and
 * deleteOneContact removes one membership. The two queries return cursors that the caller must
 * close.
 */
package com.cn.minelin.jd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 班级通讯录: 每个班级的成员 (other 存成员是否管理员)
 */
public class ClassContactDBAdapter extends JDDBAdapter {

	public ClassContactDBAdapter(Context context) {
		super(context, "class_contact");
	}

	public long insert(String jdid, String name, String pinyin, String userimg,
			String username, int classId, String other) {
		ContentValues values = new ContentValues();
		values.put("jdid", jdid);
		values.put("name", name);
		values.put("pinyin", pinyin);
		values.put("userimg", userimg);
		values.put("username", username);
		values.put("classid", classId);
		values.put("other", other);
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return database().insert(table, null, values);
	}

	/** 成员改了资料: 更新他在各班级里的记录 */
	public int updateContact(String jdid, String name, String pinyin, String userimg) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("pinyin", pinyin);
		values.put("userimg", userimg);
		// Returns the number of rows changed; zero means no row has that jdid.
		return database().update(table, values, "jdid=?", new String[] { jdid });
	}

	public int deleteOneContact(String jdid, int classId) {
		return database().delete(table, "jdid=? AND classid=?",
				new String[] { jdid, String.valueOf(classId) });
	}

	public Cursor getAllContactFromClass(int classId) {
		// Sorted by pinyin, so members come back ordered by the romanized spelling of their names.
		return database().query(table, null, "classid=?",
				new String[] { String.valueOf(classId) }, null, null, "pinyin");
	}

	public Cursor getOneContactFromJDID(String jdid) {
		return database().query(table, null, "jdid=?", new String[] { jdid },
				null, null, null);
	}
}
