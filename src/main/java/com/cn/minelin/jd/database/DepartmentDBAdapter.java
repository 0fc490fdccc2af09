package com.cn.minelin.jd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 我所在的院系
 */
public class DepartmentDBAdapter extends JDDBAdapter {

	public DepartmentDBAdapter(Context context) {
		super(context, "department");
	}

	public long insert(int deptId, String deptName, String deptBrief, int schoolId, String other) {
		ContentValues values = new ContentValues();
		values.put("dept_id", deptId);
		values.put("dept_name", deptName);
		values.put("dept_brief", deptBrief);
		values.put("school_id", schoolId);
		values.put("other", other);
		return database().insert(table, null, values);
	}

	public Cursor getOneDeptFromDeptId(int deptId) {
		return database().query(table, null, "dept_id=?",
				new String[] { String.valueOf(deptId) }, null, null, null);
	}

	public Cursor getAllDeptData() {
		return database().query(table, null, null, null, null, null, "_id");
	}
}
