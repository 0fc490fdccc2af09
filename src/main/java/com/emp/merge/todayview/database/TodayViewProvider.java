/*
 * Content provider for one SQLite table, today_view, in todayview.db. Two URI patterns are
 * matched: the whole table, and the table followed by a numeric id. For the id form, idWhere turns
 * the id into an _id condition combined with any caller selection. insert accepts only the table
 * URI; query, update and delete accept both and reject others through check. Writes notify
 * observers of the affected URI, and query cursors watch the URI they were queried with.
 */
package com.emp.merge.todayview.database;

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
 * 今日视图（日程）本地数据：today_view 表
 */
public class TodayViewProvider extends ContentProvider {

	private static final String AUTHORITY = "com.emp.merge.todayview.database";
	private static final String TABLE = "today_view";

	private static final int TODAY_VIEW = 1;
	private static final int TODAY_VIEW_ID = 2;

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	public static final Uri CONTENT_URI1 = Uri.parse("content://" + AUTHORITY + "/todayview/" + TABLE);

	static {
		sURLMatcher.addURI(AUTHORITY, "todayview/" + TABLE, TODAY_VIEW);
		// The # wildcard matches only a numeric last segment, so a URI such as .../today_view/abc
		// matches neither pattern.
		sURLMatcher.addURI(AUTHORITY, "todayview/" + TABLE + "/#", TODAY_VIEW_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String TEST_DATABASE = "todayview.db";
		private static final int VERSION = 1;

		// tv_date/tv_time 为毫秒时间；tv_way 0：我的安排 1：下达行程；n_id 为下达行程的服务器id
		private static final String DATABASE_CREATE1 = "create table " + TABLE
				+ " (_id integer primary key autoincrement, tv_date integer, tv_time integer, tv_title text,"
				+ " tv_context text, tv_state integer DEFAULT 0, tv_type integer DEFAULT 0, n_id integer DEFAULT 0,"
				+ " tv_way integer DEFAULT 0, my_phone text);";

		public DatabaseHelper(Context context) {
			super(context, TEST_DATABASE, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE1);
		}

		/**
		 * Any version change drops the table and recreates it, so all stored rows are lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** 带id的Uri转成where条件 */
	private static String idWhere(Uri url, String where) {
		if (sURLMatcher.match(url) != TODAY_VIEW_ID) {
			return where;
		}
		// Segments are todayview, today_view and the id, so index 2 is the id. For
		// .../today_view/7 with where "tv_state=0", the result is "_id=7 AND (tv_state=0)".
		String segment = url.getPathSegments().get(2);
		return TextUtils.isEmpty(where) ? "_id=" + segment : "_id=" + segment + " AND (" + where + ")";
	}

	private static void check(Uri url) {
		if (sURLMatcher.match(url) == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	@Override
	public String getType(Uri url) {
		check(url);
		// The plural dir type is for the table URI and the single item type for a row URI.
		return sURLMatcher.match(url) == TODAY_VIEW ? "vnd.android.cursor.dir/TODAY_VIEW"
				: "vnd.android.cursor.item/TODAY_VIEW";
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		if (sURLMatcher.match(url) != TODAY_VIEW) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		// The caller's values are copied so the insert does not work on the object passed in.
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure; this is turned into an exception rather
		// than returning a URI.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}
		// The new row's URI is built from CONTENT_URI1 and the row id, and observers of that row
		// URI are notified.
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
			// Registers the cursor for change notifications on the queried URI, so later
			// notifyChange calls on it reach this cursor.
			cur.setNotificationUri(getContext().getContentResolver(), url);
		}
		return cur;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		check(url);
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, idWhere(url, where), whereArgs);
		// Observers are notified even when no row changed.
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
