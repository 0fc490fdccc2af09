package com.cn.minelin.jd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 我所在的学校
 */
public class SchoolDBAdapter extends JDDBAdapter {

	public SchoolDBAdapter(Context context) {
		super(context, "school");
	}

	public long insert(int schoolId, String schoolName, String schoolBrief, int cityId,
			int provinceId, String other) {
		ContentValues values = new ContentValues();
		values.put("school_id", schoolId);
		values.put("school_name", schoolName);
		values.put("school_brief", schoolBrief);
		values.put("city_id", cityId);
		values.put("province_id", provinceId);
		values.put("other", other);
		return database().insert(table, null, values);
	}

	public Cursor getOneSchoolFromSchoolId(int schoolId) {
		return database().query(table, null, "school_id=?",
				new String[] { String.valueOf(schoolId) }, null, null, null);
	}

	public Cursor getAllSchoolData() {
		return database().query(table, null, null, null, null, null, "_id");
	}
}
