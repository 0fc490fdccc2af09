package com.cn.minelin.jd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 交点本地数据库 jiaodian.db: 各DBAdapter的表都在这里建, 全应用共用一个连接
 */
class JDDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "jiaodian.db";

	private static final int DATABASE_VERSION = 1;

	private static final String[] TABLES = {
			"class_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, jdid TEXT, name TEXT, pinyin TEXT,"
					+ " userimg TEXT, username TEXT, classid INTEGER, other TEXT)",
			"class (_id INTEGER PRIMARY KEY AUTOINCREMENT, class_id INTEGER, class_name TEXT,"
					+ " if_creator TEXT, add_time TEXT, if_admin TEXT)",
			"department (_id INTEGER PRIMARY KEY AUTOINCREMENT, dept_id INTEGER, dept_name TEXT,"
					+ " dept_brief TEXT, school_id INTEGER, other TEXT)",
			"menu (_id INTEGER PRIMARY KEY AUTOINCREMENT, position INTEGER, menu_name TEXT,"
					+ " icon INTEGER, type INTEGER, class_id TEXT)",
			"message (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, jdid TEXT, address TEXT,"
					+ " date TEXT, read INTEGER, body TEXT, file_kind INTEGER, url TEXT, msgId TEXT,"
					+ " filesize TEXT, file_ext TEXT, coefficient TEXT, screen TEXT, receive_screen TEXT,"
					+ " receive_head_image TEXT, is_group INTEGER, groupId TEXT, thread_name TEXT)",
			"message_multi (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, group_name TEXT,"
					+ " jdid TEXT, user_name TEXT, nick_name TEXT, user_img TEXT, if_creator INTEGER, other TEXT)",
			"number_tong (_id INTEGER PRIMARY KEY AUTOINCREMENT, schoolId INTEGER, addressPhone TEXT,"
					+ " addressName TEXT, addTime TEXT, addressID INTEGER, addressBrief TEXT)",
			"school (_id INTEGER PRIMARY KEY AUTOINCREMENT, school_id INTEGER, school_name TEXT,"
					+ " school_brief TEXT, city_id INTEGER, province_id INTEGER, other TEXT)" };

	private static JDDatabaseHelper instance;

	private static Context instanceContext;

	private JDDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** 打开(或新建)数据库; 各adapter的close()不关闭这个共用连接 */
	static synchronized SQLiteDatabase getDatabase(Context context) {
		Context app = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		if (instance == null || instanceContext != app) {
			instance = new JDDatabaseHelper(app);
			instanceContext = app;
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
