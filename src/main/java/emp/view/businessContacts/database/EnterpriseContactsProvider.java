/*
 * Exposes a local SQLite database, enterprise.db, through Android's ContentProvider interface,
 * with five tables: contact groups, employee records, discussion teams, team members and
 * first-click records. A UriMatcher turns each incoming URI into an integer code, and insert,
 * query, update, delete and getType switch on that code to pick the table and, for URIs ending in
 * a numeric id, limit the work to the row whose _id matches. The open helper is a static field
 * created in onCreate and shared with the static select_sql, so that helper only works once the
 * provider has been created. Each write notifies the ContentResolver so observers of the affected
 * URI can refresh.
 */
package emp.view.businessContacts.database;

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

public class EnterpriseContactsProvider extends ContentProvider {

	/**
	 * Static and assigned only in onCreate; until then it is null and every method that opens the
	 * database, including select_sql, would fail with a NullPointerException.
	 */
	private static SQLiteOpenHelper mOpenHelper;
	
	// 返回Uri时,若直接操作数据库表,以ALARMS_CON为该类ID;若操作某条记录,以ALARMS_CON_ID为该类ID
	private static final int ALARMS_CON = 1;
	private static final int ALARMS_CON_ID = 2;
	
	/**
	 * Codes come in pairs like the two above: the odd code addresses a whole table, the even code
	 * one row of that table by _id.
	 */
	private static final int TAG3 = 3;
	private static final int TAG4 = 4;
	
	private static final int TALK5 = 5;
	private static final int TALK6 = 6;
	
	private static final int DETAIL7 = 7;
	private static final int DETAIL8 = 8;
	
	//首次点击
	private static final int FIRST9 = 9;
	private static final int FIRST10 = 10;

	/**
	 * Holds every path the provider answers; a URI not registered in it matches NO_MATCH and falls
	 * into the default branch of each method.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	
	private static final UriMatcher sURLMatcher2 = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Base URIs that insert extends with the new row id to build the URI it returns.
	 */
	public static final Uri CONTENT_URI1 = Uri
			.parse("content://emp.view.businessContacts.database/enterprise/contacts_group");
	
	public static final Uri CONTENT_URI2 = Uri
			.parse("content://emp.view.businessContacts.database/enterprise/employe_data");
	
	public static final Uri CONTENT_URI3 = Uri
			.parse("content://emp.view.businessContacts.database/enterprise/talk_team");
	
	public static final Uri CONTENT_URI4 = Uri
			.parse("content://emp.view.businessContacts.database/enterprise/talk_team_detail");
	
	public static final Uri CONTENT_URI5 = Uri
			.parse("content://emp.view.businessContacts.database/enterprise/first_click");

	// 静态初始化
	static {
		// The "#" wildcard matches only a numeric segment, so an id URI such as
		// enterprise/contacts_group/5 has the path segments enterprise, contacts_group and 5,
		// which is why the methods below read the id from segment index 2.
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/contacts_group", ALARMS_CON);
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/contacts_group/#", ALARMS_CON_ID);
		
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/employe_data", TAG3);
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/employe_data/#", TAG4);
		
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/talk_team", TALK5);
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/talk_team/#", TALK6);
		
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/talk_team_detail", DETAIL7);
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/talk_team_detail/#", DETAIL8);
		
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/first_click", FIRST9);
		sURLMatcher.addURI("emp.view.businessContacts.database",
				"enterprise/first_click/#", FIRST10);
		
	}

	/**
	 * Runs caller-built SQL with no bound arguments and returns the open cursor; the caller must
	 * close it. It only works after onCreate has set mOpenHelper.
	 */
	public static Cursor select_sql(String sql)
	{
		// 数据库中查询
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor c = db.rawQuery(sql, null);
		return c;
	}

	/**
	 * Creates the five tables on first open and, on a version change, brings employe_data up to
	 * the current column set.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		// 数据库和表的版本
		private static final int VERSION = 3;
		// 数据库名字
		private static final String TEST_DATABASE = "enterprise.db";
		// 表
		private static final String DATABASE_CREATE1 = "CREATE TABLE contacts_group ("
				+ "_id integer primary key autoincrement, "
				+ "n_id integer not null, c_path text,"
				+ "n_fatherid integer DEFAULT 0,"
				+ "c_level integer DEFAULT 1, "
				+ "c_name text,n_people integer, c_telephone text,"
				+ "c_check text,"
				+ "d_date text,n_version integer DEFAULT 1,"
				+ "n_delflag integer DEFAULT 0,"
				+ "n_txltype integer,"
				+ "n_operation integer ,"
				+ "my_phone text"
				+ ");";

		private static final String DATABASE_CREATE2 = "CREATE TABLE employe_data ("
				+ "_id integer primary key autoincrement, "
				+ "n_id integer not null, c_mobile text,"
				+ "c_name text,"
				+ "c_mail text,"
				+ "b_photo text,"
				+ "c_position text, "
				+ "n_sex integer DEFAULT 0,"
				+ "c_brithday text , "
				+ "c_officephone text,"
				+ "c_summary text,"
				+ "n_provice integer,"
				+ "n_list_id integer,"
				+ "c_creater text, "
				+ "c_date text,"
				+ "c_del_flag integer DEFAULT 0,"
				+ "n_groupid integer ,"
				+ "n_companyId integer DEFAULT 0,"
				+ "n_operation int DEFAULT 0,"
				+ "my_phone text,"
				+ "c_homephone text,"
				+ "c_recv text"
				+");";
		//讨论组
		private static final String DATABASE_CREATE3 = "CREATE TABLE talk_team ("
				+ "_id integer primary key autoincrement, "
				+ "t_name text not null,"
				+ "my_phone text"
				+ ")";
		//讨论组明细
		private static final String DATABASE_CREATE4 = "CREATE TABLE talk_team_detail ("
				+ "_id integer primary key autoincrement,"
				+ "d_team_id integer not null,"
				+ "e_id integer not null"
				+ ")";
		
		//首次点击表
		private static final String DATABASE_CREATE5 = "CREATE TABLE first_click ("
				+ "_id integer primary key autoincrement,"
				+ "phone_num text not null , "
				+ "function_id text"
				+ ")";

		public DatabaseHelper(Context context) {
			// The database version passed here decides when SQLiteOpenHelper calls onUpgrade
			// instead of onCreate.
			super(context,TEST_DATABASE,null,VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A fresh database already gets c_homephone and c_recv in employe_data, so onUpgrade
			// has nothing to add for it.
			db.execSQL(DATABASE_CREATE1);
			db.execSQL(DATABASE_CREATE2);
			db.execSQL(DATABASE_CREATE3);
			db.execSQL(DATABASE_CREATE4);
			db.execSQL(DATABASE_CREATE5);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//更新数据库，只用添加字段，不删除表
			String sql_1= "ALTER TABLE employe_data ADD COLUMN c_homephone"
					+ " text";
			String sql_2= "ALTER TABLE employe_data ADD COLUMN c_recv"
					+ " text";
			// Each column is added only when missing, so running the upgrade again leaves the
			// table as it is; for example, a table that has c_homephone but lacks c_recv gets only
			// c_recv added.
			if (!hasColumn(db, "employe_data", "c_homephone")) {
				db.execSQL(sql_1);
			}
			if (!hasColumn(db, "employe_data", "c_recv")) {
				db.execSQL(sql_2);
			}
		}

		private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
			Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			try {
				int idx = c.getColumnIndex("name");
				while (c.moveToNext()) {
					if (column.equals(c.getString(idx))) {
						return true;
					}
				}
			} finally {
				// The finally block closes the cursor on both the early true return and the
				// fall-through false return.
				c.close();
			}
			return false;
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file itself is opened or created on the first
		// getWritableDatabase or getReadableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		long rowId = 0;
		// Table codes pass the caller's where clause straight through; id codes prefix it with an
		// _id test.
		switch (sURLMatcher.match(url)) {
		case ALARMS_CON:
			count = db.delete("contacts_group", where,
					whereArgs);
			break;
		case ALARMS_CON_ID:
			String segment = url.getPathSegments().get(2); // 路径最后一段，即ID
			rowId = Long.parseLong(segment);
			// The caller's clause is wrapped in parentheses so an OR inside it cannot reach rows
			// other than the one named by the id. For example, .../employe_data/7 with where
			// "c_del_flag=1" deletes with "_id=7 AND (c_del_flag=1)".
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment;
			} else {
				where = "_id=" + segment + " AND (" + where + ")";
			}
			count = db.delete("contacts_group", where,
					whereArgs);
			break;
		case TAG3:
			count = db.delete("employe_data", where,
					whereArgs);
			break;
		case TAG4:
			String segment1 = url.getPathSegments().get(2); // 路径最后一段，即ID
			rowId = Long.parseLong(segment1);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment1;
			} else {
				where = "_id=" + segment1 + " AND (" + where + ")";
			}
			count = db.delete("employe_data", where,
					whereArgs);
			break;
		case TALK5:
			count = db.delete("talk_team", where,
					whereArgs);
			break;
		case TALK6:
			String segment_team = url.getPathSegments().get(2); // 路径最后一段，即ID
			rowId = Long.parseLong(segment_team);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment_team;
			} else {
				where = "_id=" + segment_team + " AND (" + where + ")";
			}
			count = db.delete("talk_team", where,
					whereArgs);
			break;
		case DETAIL7:
			count = db.delete("talk_team_detail", where,
					whereArgs);
			break;
		case DETAIL8:
			String segment_detail = url.getPathSegments().get(2); // 路径最后一段，即ID
			rowId = Long.parseLong(segment_detail);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment_detail;
			} else {
				where = "_id=" + segment_detail + " AND (" + where + ")";
			}
			count = db.delete("talk_team_detail", where,
					whereArgs);
			break;
		case FIRST9:
			count = db.delete("first_click", where,
					whereArgs);
			break;
		case FIRST10:
			String segment_first = url.getPathSegments().get(2); // 路径最后一段，即ID
			rowId = Long.parseLong(segment_first);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment_first;
			} else {
				where = "_id=" + segment_first + " AND (" + where + ")";
			}
			count = db.delete("first_click", where,
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}

		// Observers of the URL are notified even when count is zero.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public String getType(Uri url) {
		// Table codes map to the dir MIME type and id codes to the item MIME type.
		int match = sURLMatcher.match(url);
		switch (match) {
		case ALARMS_CON:
			return "vnd.android.cursor.dir/ALARMS_CON";
		case ALARMS_CON_ID:
			return "vnd.android.cursor.item/ALARMS_CON";
		case TAG3:
			return "vnd.android.cursor.dir/TAG3";
		case TAG4:
			return "vnd.android.cursor.item/TAG4";
			//讨论组
		case TALK5:
			return "vnd.android.cursor.dir/TALK5";
		case TALK6:
			return "vnd.android.cursor.item/TALK6";
			//讨论组明细
		case DETAIL7:
			return "vnd.android.cursor.dir/DETAIL7";
		case DETAIL8:
			return "vnd.android.cursor.item/DETAIL8";
			//首次点击
		case FIRST9:
			return "vnd.android.cursor.dir/FIRST9";
		case FIRST10:
			return "vnd.android.cursor.item/FIRST10";
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		// Only the five table URIs accept inserts; an id URI is rejected here before any database
		// access.
		if (sURLMatcher.match(url) != ALARMS_CON &&sURLMatcher.match(url) !=TAG3 && sURLMatcher.match(url) != TALK5 && sURLMatcher.match(url) != DETAIL7 && sURLMatcher.match(url) != FIRST9) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		ContentValues values;
		if (initialValues != null) {
			// The values go into a new ContentValues so the caller's object is not modified; a
			// null argument becomes an empty set.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = -1;
		Uri newUrl = null;
		switch (sURLMatcher.match(url)) {
		case ALARMS_CON:
			// SQLiteDatabase.insert returns -1 when the row cannot be written, and the check turns
			// that into an SQLException.
			rowId = db.insert("contacts_group", null,values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert row into " + url);
			}
			// The returned URI carries the new row id, e.g. row 12 of contacts_group becomes
			// .../enterprise/contacts_group/12.
			newUrl = ContentUris.withAppendedId(CONTENT_URI1, rowId);
			break;
		case TAG3:
			rowId = db.insert("employe_data", null,	values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert row into " + url);
			}
			newUrl = ContentUris.withAppendedId(CONTENT_URI2, rowId);
			break;
			//讨论组
		case TALK5:
			rowId = db.insert("talk_team", null,values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert row into " + url);
			}
			newUrl = ContentUris.withAppendedId(CONTENT_URI3, rowId);
			break;
			//讨论组明细
		case DETAIL7:
			rowId = db.insert("talk_team_detail", null,values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert row into " + url);
			}
			newUrl = ContentUris.withAppendedId(CONTENT_URI4, rowId);
			break;
			//首次点击
		case FIRST9:
			rowId = db.insert("first_click", null,values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert row into " + url);
			}
			newUrl = ContentUris.withAppendedId(CONTENT_URI5, rowId);
			break;
		}
		// This notifies the URI of the new row, not the table URI that was passed in.
		getContext().getContentResolver().notifyChange(newUrl, null);
		return newUrl;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = sURLMatcher.match(url);
		switch (match) {
		case ALARMS_CON: {
			qb.setTables("contacts_group");
			break;
		}
		case ALARMS_CON_ID:
			qb.setTables("contacts_group");
			// SQLiteQueryBuilder combines this id condition with the caller's selection using AND,
			// so the selection can only narrow the single row further.
			qb.appendWhere("_id=");
			qb.appendWhere(url.getPathSegments().get(2));
			break;
		case TAG3: {
			qb.setTables("employe_data");
			break;
		}
		case TAG4:
			qb.setTables("employe_data");
			qb.appendWhere("_id=");
			qb.appendWhere(url.getPathSegments().get(2));
			break;
			//讨论组
		case TALK5: {
			qb.setTables("talk_team");
			break;
		}
		case TALK6:
			qb.setTables("talk_team");
			qb.appendWhere("_id=");
			qb.appendWhere(url.getPathSegments().get(2));
			break;
			//讨论组明细
		case DETAIL7: {
			qb.setTables("talk_team_detail");
			break;
		}
		case DETAIL8:
			qb.setTables("talk_team_detail");
			qb.appendWhere("_id=");
			qb.appendWhere(url.getPathSegments().get(2));
			break;
			//首次点击
		case FIRST9: {
			qb.setTables("first_click");
			break;
		}
		case FIRST10:
			qb.setTables("first_click");
			qb.appendWhere("_id=");
			qb.appendWhere(url.getPathSegments().get(2));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
		// Reads use the readable database, while select_sql and every write use the writable one.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cur = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		if (cur != null) {
			// The notification URI is registered on the cursor so that its observers hear about
			// the notifyChange calls made by insert, update and delete.
			cur.setNotificationUri(getContext().getContentResolver(), url);
		}
		return cur;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,String[] whereArgs) {
		int match = sURLMatcher.match(url);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		long rowId = 0;
		switch (match) {
		case ALARMS_CON:
			count = db.update("contacts_group", values,
					where, whereArgs);
			break;
		case ALARMS_CON_ID:
			String segment = url.getPathSegments().get(2);
			rowId = Long.parseLong(segment);
			// Unlike delete, an update through an id URI ignores the caller's where and whereArgs
			// entirely and matches only on the parsed id.
			count = db.update("contacts_group", values,"_id=" + rowId, null);
			break;
		case TAG3:
			count = db.update("employe_data", values,
					where, whereArgs);
			break;
		case TAG4:
			String segment1 = url.getPathSegments().get(2);
			rowId = Long.parseLong(segment1);
			count = db.update("employe_data", values, "_id=" + rowId, null);
			break;
		case TALK5:
			count = db.update("talk_team", values,
					where, whereArgs);
			break;
		case TALK6:
			String segment2 = url.getPathSegments().get(2);
			rowId = Long.parseLong(segment2);
			count = db.update("talk_team", values, "_id=" + rowId, null);
			break;
		case DETAIL7:
			count = db.update("talk_team_detail", values,
					where, whereArgs);
			break;
		case DETAIL8:
			String segment3 = url.getPathSegments().get(2);
			rowId = Long.parseLong(segment3);
			count = db.update("talk_team_detail", values, "_id=" + rowId, null);
			break;
		case FIRST9:
			count = db.update("first_click", values,
					where, whereArgs);
			break;
		case FIRST10:
			String segment4 = url.getPathSegments().get(2);
			rowId = Long.parseLong(segment4);
			count = db.update("first_click", values, "_id=" + rowId, null);
			break;
		default:
			// An unknown URI here throws UnsupportedOperationException, while the other methods
			// throw IllegalArgumentException for the same case.
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}
		// The URL passed in is notified, so a table URI notifies table observers and an id URI
		// notifies row observers.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
}
