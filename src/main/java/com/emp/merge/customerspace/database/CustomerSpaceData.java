/*
 * Stores customer-space items in a private SQLite table through static helpers that share one
 * lazily created database helper. Every operation, reads included, goes through db(), which opens
 * the writable database. Deletes and concern updates match both _id and account, so an item
 * belonging to another account is never touched.
 */
package com.emp.merge.customerspace.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.emp.merge.customerspace.bean.CustomerSpaceBean;

/**
 * 客户空间本地数据：customerspace.db 的 customer_space 表（收藏到客户空间的内容，concern 为 1 时是重点关注）
 */
public class CustomerSpaceData {

	private static final String TABLE = "customer_space";

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, "customerspace.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// type and concern default to 0 when an insert omits them.
			db.execSQL("CREATE TABLE " + TABLE + " (_id integer primary key autoincrement, n_id integer, "
					+ "c_title text, c_context text, c_time_long integer, c_time text, type integer DEFAULT 0, "
					+ "concern integer DEFAULT 0, myphone text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static DatabaseHelper helper;

	/**
	 * synchronized so that concurrent first calls create a single helper; the helper keeps the
	 * application context rather than the caller's context.
	 */
	private static synchronized SQLiteDatabase db(Context ctx) {
		if (helper == null) {
			helper = new DatabaseHelper(ctx.getApplicationContext());
		}
		return helper.getWritableDatabase();
	}

	public static Cursor select(Context ctx, String[] projection, String where, String[] selectionArgs,
			String sortOrder) {
		return db(ctx).query(TABLE, projection, where, selectionArgs, null, null, sortOrder);
	}

	/** 加入客户空间（知识库、今日视图等的内容，type 为来源） */
	public static void save2(Context ctx, CustomerSpaceBean bean) {
		ContentValues values = new ContentValues();
		values.put("n_id", bean.getN_id());
		values.put("c_title", bean.getC_title());
		values.put("c_context", bean.getC_context());
		values.put("c_time_long", bean.getC_time_long());
		values.put("c_time", bean.getC_time());
		values.put("type", bean.getType());
		values.put("concern", bean.getConcern());
		values.put("myphone", bean.getMyphone());
		db(ctx).insert(TABLE, null, values);
	}

	/** 移除一条 */
	public static void delete2(Context ctx, int _id, String myphone) {
		// A null account becomes the text "null" through String.valueOf and matches only rows
		// stored with that text.
		db(ctx).delete(TABLE, "_id = ? and myphone = ?", new String[] { String.valueOf(_id), String.valueOf(myphone) });
	}

	/** 设置或取消重点关注 */
	public static void updateCollect(Context ctx, int concern, int _id, String myphone) {
		ContentValues values = new ContentValues();
		// Despite the method's name, this writes the concern column.
		values.put("concern", concern);
		db(ctx).update(TABLE, values, "_id = ? and myphone = ?",
				new String[] { String.valueOf(_id), String.valueOf(myphone) });
	}
}
