/*
 * Keeps SMS category rows (type, name, image URL) in a local SQLite table through static methods.
 * Each call gets the writable database from db(), which lazily builds one helper bound to the
 * application context and reuses it. save inserts a row, select returns a cursor for the caller to
 * read and close, and delete empties the table.
 */
package emp.view.freeExSms.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 祝福短信分类的本地缓存：wish 表（_id, type, name, url_img）
 */
public class WishData {

	private static final String TABLE = "wish";
	private static DatabaseHelper helper;
	private static Context helperContext;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, "wish.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, type integer not null, "
					+ "name text, url_img text);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and recreates it, discarding every cached row.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	private static synchronized SQLiteDatabase db(Context ctx) {
		Context app = ctx.getApplicationContext();
		// The helper is rebuilt only when there is none yet or the application context differs
		// from the one it was built with.
		if (helper == null || helperContext != app) {
			helper = new DatabaseHelper(app);
			helperContext = app;
		}
		return helper.getWritableDatabase();
	}

	/**
	 * 保存一个分类（只保存图片的Url，base64_img与blob_img不存入数据库）
	 */
	public static void save(Context ctx, int type, String name, String url_img, String base64_img, byte[] blob_img) {
		try {
			ContentValues values = new ContentValues();
			values.put("type", type);
			values.put("name", name);
			values.put("url_img", url_img);
			// Insert failures, like failures in the other methods, are only printed, so the caller
			// gets no signal.
			db(ctx).insert(TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Cursor select(Context ctx, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		try {
			return db(ctx).query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 清除全部分类 */
	public static void delete(Context ctx) {
		try {
			db(ctx).delete(TABLE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
