/*
 * Exposes one SQLite table of customer contacts through a content provider. where() turns a URI
 * into a selection and adds an _id filter for single-row addresses; query, update and delete all
 * pass through it, while insert accepts only the table address. Queries register for notifications
 * and writes call notifyChange, so open cursors learn of changes. select_sql skips the URI layer
 * and runs raw SQL on the same helper.
 */
package com.emp.merge.customerContacts.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 客户通讯录本地数据：customercontacts.db 的 employe_data 表（客户联系人）
 */
public class CustomerContactsProvider extends ContentProvider {

	private static final String AUTHORITY = "com.emp.merge.customerContacts.database";

	/**
	 * Matches the EMPLOYE pattern; appending a numeric id addresses one row.
	 */
	public static final Uri CONTENT_URI2 = Uri.parse("content://" + AUTHORITY + "/customercontacts/employe_data");

	private static final String TABLE = "employe_data";
	private static final int EMPLOYE = 2;
	private static final int EMPLOYE_ID = 3;
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURLMatcher.addURI(AUTHORITY, "customercontacts/employe_data", EMPLOYE);
		// "#" matches only a numeric segment, for example .../employe_data/7.
		sURLMatcher.addURI(AUTHORITY, "customercontacts/employe_data/#", EMPLOYE_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, "customercontacts.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id integer primary key autoincrement, n_id integer not null, "
					+ "c_mobile text, c_name text, c_companyname text, c_department text, c_position text, "
					+ "c_photo text, pageCount integer, my_phone text, collect integer DEFAULT 0, c_email text, "
					+ "c_sex integer DEFAULT 0, c_usernumber text, spell text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Static and set in onCreate, so select_sql works only after the provider has been created.
	 */
	private static SQLiteOpenHelper mOpenHelper;

	/** 直接用 sql 查询 */
	public static Cursor select_sql(String sql) {
		return mOpenHelper.getReadableDatabase().rawQuery(sql, null);
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** 带 id 的地址只操作那一行 */
	private static String where(Uri url, String where) {
		switch (sURLMatcher.match(url)) {
		case EMPLOYE:
			return where;
		case EMPLOYE_ID:
			String byId = "_id = " + ContentUris.parseId(url);
			// For example, .../employe_data/7 with the clause "my_phone = ?" gives "_id = 7 AND
			// (my_phone = ?)"; the parentheses keep an OR in the caller's clause from escaping the
			// id filter.
			return where == null || where.length() == 0 ? byId : byId + " AND (" + where + ")";
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(url, selection), selectionArgs,
				null, null, sortOrder);
		// Ties the cursor to this address, so notifyChange from the writes below reaches its
		// observers.
		c.setNotificationUri(getContext().getContentResolver(), url);
		return c;
	}

	@Override
	public String getType(Uri url) {
		// Any address other than a single row, including unmatched ones, reports the directory
		// type.
		return sURLMatcher.match(url) == EMPLOYE_ID ? "vnd.android.cursor.item/employe_data"
				: "vnd.android.cursor.dir/employe_data";
	}

	@Override
	public Uri insert(Uri url, ContentValues values) {
		if (sURLMatcher.match(url) != EMPLOYE) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		// A negative row id means the insert failed; null is returned and no change is announced.
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(url, null);
		// The returned address is the table address plus the new row id.
		return ContentUris.withAppendedId(CONTENT_URI2, rowId);
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(url, where), whereArgs);
		// Observers are notified even when no rows changed.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(url, where), whereArgs);
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
}
