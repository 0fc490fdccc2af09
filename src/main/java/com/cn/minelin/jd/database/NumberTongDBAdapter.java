package com.cn.minelin.jd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 号码通: 学校的常用电话
 */
public class NumberTongDBAdapter extends JDDBAdapter {

	public NumberTongDBAdapter(Context context) {
		super(context, "number_tong");
	}

	public long insert(int schoolId, String addressPhone, String addressName, String addTime,
			int addressID, String addressBrief) {
		ContentValues values = new ContentValues();
		values.put("schoolId", schoolId);
		values.put("addressPhone", addressPhone);
		values.put("addressName", addressName);
		values.put("addTime", addTime);
		values.put("addressID", addressID);
		values.put("addressBrief", addressBrief);
		return database().insert(table, null, values);
	}

	public Cursor getAllContactData() {
		return database().query(table, null, null, null, null, null, "_id");
	}
}
