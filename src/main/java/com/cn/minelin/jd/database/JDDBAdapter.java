package com.cn.minelin.jd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 各表adapter的共同部分: open/close/drop
 */
abstract class JDDBAdapter {

	protected final Context context;

	protected final String table;

	protected SQLiteDatabase db;

	JDDBAdapter(Context context, String table) {
		this.context = context;
		this.table = table;
	}

	public void open() {
		db = JDDatabaseHelper.getDatabase(context);
	}

	public void close() {
		db = null;
	}

	/** 清空本表 */
	public void drop() {
		database().delete(table, null, null);
	}

	protected SQLiteDatabase database() {
		if (db == null) {
			open();
		}
		return db;
	}
}
