/*
 * Opens the app's local SQLite database through one shared helper and defines five tables: sent
 * message counts, notifications, private chat threads, private messages and private chat contacts.
 * getInstance builds the helper on its first call and returns that same helper on later calls.
 * closeSQLiteDatabase closes it and clears the field, so the next getInstance makes a new one. A
 * fresh database gets all tables from onCreate, and an older stored version has every table
 * dropped and rebuilt by onUpgrade.
 */
package emp.view.sms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String tag = DatabaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "chaoxinbao_db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
	 * deletes every row in all five tables.
	 */
	private static final int DATABASE_VERSION = 3;
	private static DatabaseHelper instance = null;

	/**
	 * The helper keeps the context passed on the first call, and later calls ignore their argument
	 * until the instance is cleared.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (null == instance) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * 关闭数据库
	 */
	public void closeSQLiteDatabase() {
		// Clearing the static field after close lets getInstance build a fresh helper instead of
		// returning the closed one.
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// DB Creation Statements
	// 创建已发短信统计表
	private static final String DB_CREATE_MsgCount = "CREATE TABLE msg_send_count (_id INTEGER PRIMARY KEY, soutce_phone TEXT, dest_phone TEXT, imei TEXT, device_code TEXT, send_flag INTEGER, phone_mode INTEGER, send_status INTEGER, send_time TEXT, ext_1 TEXT, ext_2 TEXT, ext_3 TEXT );";

	// 创建通知联系人表
	private static final String DB_CREATE_NOTIFICATION_LIST = "CREATE TABLE notification_list (_id INTEGER PRIMARY KEY, N_TITLE TEXT, N_CONTENT TEXT, N_RELEASER TEXT, N_TYPE TEXT, N_ID INTEGER, N_COMPANY_ID INTEGER, ext_4 INTEGER, N_DATE TEXT, LOGIN_USER TEXT, N_HAS_READ TEXT, ext_3 TEXT );";

	// 创建私聊会话表
	private static final String DB_CREATE_PIRVATE_MSG_THREAD = "CREATE TABLE pirvate_msg_thread (_id INTEGER PRIMARY KEY, number TEXT, content TEXT, mid TEXT, type TEXT, thread_id INTEGER, status INTEGER, date TEXT, message_count TEXT, read INTEGER, msg_type INTEGER, ext_1 TEXT, ext_2 TEXT, ext_3 TEXT );";

	// 创建私聊记录表
	private static final String DB_CREATE_PIRVATE_MSG = "CREATE TABLE pirvate_msg (_id INTEGER PRIMARY KEY, number TEXT, content TEXT, mid TEXT, type TEXT, thread_id INTEGER, status INTEGER, date TEXT, read INTEGER, msg_type INTEGER, ext_1 TEXT, ext_2 TEXT, ext_3 TEXT );";

	// 创建私聊联系人表
	private static final String DB_CREATE_PIRVATE_MSG_CONTACT = "CREATE TABLE pirvate_msg_contact (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, ext_1 TEXT, ext_2 TEXT, ext_3 TEXT );";

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, on the first
	 * getReadableDatabase or getWritableDatabase.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.w(tag, "onCreate");
		// 创建已发短信统计表
		database.execSQL(DB_CREATE_MsgCount);
		// 创建通知联系人表
		database.execSQL(DB_CREATE_NOTIFICATION_LIST);
		// 创建私聊会话表
		database.execSQL(DB_CREATE_PIRVATE_MSG_THREAD);
		// 创建私聊记录表
		database.execSQL(DB_CREATE_PIRVATE_MSG);
		// 创建私聊联系人表
		database.execSQL(DB_CREATE_PIRVATE_MSG_CONTACT);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(), "onUpgrade database:" + ", from v"
				+ oldVersion + " to v" + newVersion + ", which will destroy all old data");

		// IF EXISTS keeps each drop from failing when a table is absent, so an upgrade from any
		// older version still runs.
		db.execSQL("DROP TABLE IF EXISTS msg_send_count");
		db.execSQL("DROP TABLE IF EXISTS notification_list");
		db.execSQL("DROP TABLE IF EXISTS pirvate_msg_thread");
		db.execSQL("DROP TABLE IF EXISTS pirvate_msg");
		db.execSQL("DROP TABLE IF EXISTS pirvate_msg_contact");

		// Rebuilding through onCreate gives upgraded installs the same schema as fresh ones, but
		// none of their earlier rows.
		onCreate(db);
	}
}
