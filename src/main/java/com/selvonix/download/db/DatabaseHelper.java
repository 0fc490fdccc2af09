/*
 * Creates and opens the SQLite database for the download list, which holds one table whose name
 * and columns come from DownloadDBService constants. Callers get one shared helper through
 * getInstance, so all of them use the same open database. On a version change the table is dropped
 * and rebuilt, so stored rows do not survive an upgrade.
 */
package com.selvonix.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 下载列表数据库（t_download 表，列名见 DownloadDBService）
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String tag = DatabaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "download_db";
	/**
	 * Raising this number makes onUpgrade run on the next open, and onUpgrade deletes every stored
	 * download row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper instance = null;

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (null == instance) {
			// The helper keeps the application context, not the caller's context, so this
			// long-lived singleton holds no activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private static final String DB_CREATE_DOWNLOAD = "CREATE TABLE " + DownloadDBService.DB_TABLE_DOWNLOAD + " ("
			+ DownloadDBService.DOWNLOAD_ID + " INTEGER PRIMARY KEY, "
			+ DownloadDBService.LOGIN_USER_NUMBER + " TEXT, "
			+ DownloadDBService.FILE_NAME + " TEXT, "
			+ DownloadDBService.URL + " TEXT, "
			+ DownloadDBService.FILE_SIZE + " INTEGER, "
			+ DownloadDBService.SAVE_PATH + " TEXT, "
			+ DownloadDBService.THUMB_URL + " TEXT, "
			+ DownloadDBService.THUMB_SAVE_PATH + " TEXT, "
			+ DownloadDBService.HAVE_READ_SIZE + " INTEGER, "
			+ DownloadDBService.FILE_TYPE + " INTEGER, "
			+ DownloadDBService.DOWNLOAD_STATUS + " INTEGER, "
			+ DownloadDBService.ADD_DATE + " INTEGER, "
			+ DownloadDBService.LAST_MODIFIED_DATE + " INTEGER, "
			+ DownloadDBService.DOWNLOAD_EXT_1 + " TEXT, "
			+ DownloadDBService.DOWNLOAD_EXT_2 + " TEXT, "
			+ DownloadDBService.DOWNLOAD_EXT_3 + " TEXT, "
			+ DownloadDBService.FRIEND_NUMBER + " TEXT, "
			+ DownloadDBService.FRIEND_DESC + " TEXT );";

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.w(tag, "onCreate");
		database.execSQL(DB_CREATE_DOWNLOAD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DownloadDBService.DB_TABLE_DOWNLOAD);
		onCreate(db);
	}
}
