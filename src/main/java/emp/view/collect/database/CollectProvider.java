/*
 * Serves the favourites table through a content provider, with one URI for the whole table and the
 * same URI plus a row id for a single row. The matcher routes each call, where() turns a row URI
 * into an _id condition joined with the caller's filter, and every write notifies observers so
 * cursors from query refresh. The database helper is created in onCreate and opens the file on
 * first use.
 */
package emp.view.collect.database;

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
 * 我的收藏：collect 表（_id, kind, name, content）
 */
public class CollectProvider extends ContentProvider {

	private static final String AUTHORITY = "emp.view.collect.database";
	private static final String TABLE = "collect";
	private static final int COLLECT = 1;
	private static final int COLLECT_ID = 2;

	/**
	 * Base URI for the table; insert returns it with the new row id appended.
	 */
	public static final Uri CONTENT_URI1 = Uri.parse("content://" + AUTHORITY + "/collect/collect");

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURLMatcher.addURI(AUTHORITY, "collect/collect", COLLECT);
		// The # segment matches a numeric row id, as in .../collect/collect/7.
		sURLMatcher.addURI(AUTHORITY, "collect/collect/#", COLLECT_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, "collect.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, kind integer not null, "
					+ "name text, content text);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change drops the table and all saved favourites before recreating it.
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

	/** 带 id 的 URI 把 id 并入 where */
	private String where(Uri url, String where) {
		switch (sURLMatcher.match(url)) {
		case COLLECT:
			return where;
		case COLLECT_ID:
			String id = "_id=" + ContentUris.parseId(url);
			// For row 7 with where "kind=1" the result is "_id=7 AND (kind=1)"; the parentheses
			// keep an OR in the caller's clause from widening the match.
			return TextUtils.isEmpty(where) ? id : id + " AND (" + where + ")";
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	@Override
	public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE);
		Cursor cur = qb.query(mOpenHelper.getReadableDatabase(), projection, where(url, where), whereArgs,
				null, null, sortOrder);
		if (cur != null) {
			// Ties the cursor to this URI so notifyChange from later writes reaches its observers.
			cur.setNotificationUri(getContext().getContentResolver(), url);
		}
		return cur;
	}

	@Override
	public String getType(Uri url) {
		switch (sURLMatcher.match(url)) {
		case COLLECT:
			return "vnd.android.cursor.dir/collect";
		case COLLECT_ID:
			return "vnd.android.cursor.item/collect";
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		// Rows can only be inserted through the table URI, not a row URI.
		if (sURLMatcher.match(url) != COLLECT) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
		if (!values.containsKey("kind")) {
			// kind is declared not null, so a missing value defaults to 0.
			values.put("kind", 0);
		}
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		// insert returns -1 on failure, which becomes an exception here.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}
		Uri newUrl = ContentUris.withAppendedId(CONTENT_URI1, rowId);
		getContext().getContentResolver().notifyChange(newUrl, null);
		return newUrl;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(url, where), whereArgs);
		// Observers are notified even when nothing matched.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(url, where), whereArgs);
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
}
