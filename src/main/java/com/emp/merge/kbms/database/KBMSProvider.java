/*
 * Exposes the single SQLite table kbms in kbms.db as a content provider. CONTENT_URI1 addresses
 * all rows, and the same URI plus a numeric id addresses one row; idWhere folds that id into the
 * caller's selection, and every write notifies observers of the URI it touched. The open helper is
 * static and assigned in onCreate, which select_sql also depends on.
 */
package com.emp.merge.kbms.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 知识库收藏本地数据：kbms 表
 */
public class KBMSProvider extends ContentProvider {

	private static final String AUTHORITY = "com.emp.merge.kbms.database";
	private static final String TABLE = "kbms";

	private static final int KBMS = 1;
	private static final int KBMS_ID = 2;

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	public static final Uri CONTENT_URI1 = Uri.parse("content://" + AUTHORITY + "/kbms/" + TABLE);

	static {
		sURLMatcher.addURI(AUTHORITY, "kbms/" + TABLE, KBMS);
		sURLMatcher.addURI(AUTHORITY, "kbms/" + TABLE + "/#", KBMS_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String TEST_DATABASE = "kbms.db";
		private static final int VERSION = 1;

		// n_id 为知识的服务器id，my_phone 为收藏者
		private static final String DATABASE_CREATE1 = "create table " + TABLE
				+ " (_id integer primary key autoincrement, n_id integer, c_title text, c_content text,"
				+ " n_parent_id integer, n_hierarchy integer, c_mobile text, c_publish_time text,"
				+ " c_publish_type text, class_count integer, c_last_title text, my_phone text);";

		public DatabaseHelper(Context context) {
			super(context, TEST_DATABASE, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE1);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version bump drops the table and every saved row before recreating it.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	/**
	 * Null until the provider's onCreate runs, so select_sql cannot work before then.
	 */
	private static SQLiteOpenHelper mOpenHelper;

	/** 直接执行查询语句 */
	public static Cursor select_sql(String sql) {
		return mOpenHelper.getReadableDatabase().rawQuery(sql, null);
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** 带id的Uri转成where条件 */
	private static String idWhere(Uri url, String where) {
		if (sURLMatcher.match(url) != KBMS_ID) {
			return where;
		}
		// The id is path segment 2: for .../kbms/kbms/7 with where "my_phone=?", the result is
		// "_id=7 AND (my_phone=?)"; the parentheses keep an OR in the caller's clause from
		// escaping the id test.
		String segment = url.getPathSegments().get(2);
		return TextUtils.isEmpty(where) ? "_id=" + segment : "_id=" + segment + " AND (" + where + ")";
	}

	private static void check(Uri url) {
		// Rejects any URI other than the table or row form before the database is touched.
		if (sURLMatcher.match(url) == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	@Override
	public String getType(Uri url) {
		check(url);
		return sURLMatcher.match(url) == KBMS ? "vnd.android.cursor.dir/KBMS"
				: "vnd.android.cursor.item/KBMS";
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		// Only the table URI accepts inserts; SQLite assigns the row id.
		if (sURLMatcher.match(url) != KBMS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}
		// The returned URI matches the KBMS_ID pattern, so it can be passed straight back to
		// query, update or delete.
		Uri newUrl = ContentUris.withAppendedId(CONTENT_URI1, rowId);
		getContext().getContentResolver().notifyChange(newUrl, null);
		return newUrl;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sortOrder) {
		check(url);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cur = qb.query(db, projection, idWhere(url, where), whereArgs, null, null, sortOrder);
		if (cur != null) {
			// Ties the cursor to the queried URI so the notifyChange calls made by the write
			// methods can refresh it.
			cur.setNotificationUri(getContext().getContentResolver(), url);
		}
		return cur;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		check(url);
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, idWhere(url, where), whereArgs);
		// Notifies even when no row changed.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		check(url);
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, idWhere(url, where), whereArgs);
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
}
