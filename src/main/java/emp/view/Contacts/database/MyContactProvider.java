/*
 * Serves two SQLite tables in my_contact.db through a ContentProvider, addressed by URIs under the
 * authority emp.view.Contacts.database. Each table has a collection path and a numeric item path;
 * every operation first runs the URI through sURLMatcher and picks the table and id filter from
 * the match. Inserts, updates and deletes call notifyChange after writing, and query registers its
 * cursor for that URI so listening cursors are told to reload. The DatabaseHelper is created in
 * onCreate and is the only route to the database, so onCreate must run before any other call.
 */
package emp.view.Contacts.database;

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

public class MyContactProvider extends ContentProvider {
	/**
	 * URIs that match none of the registered patterns return NO_MATCH and are rejected by every
	 * operation.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
	
	 private static final int ALARMS_CON = 1;

    private static final int ALARMS_CON_ID = 2;
    
    private static final int ALARMS_CHANGE = 3;
    
    private static final int ALARMS_CHANGE_ID = 4;

    static {
        // The # pattern matches one numeric segment, so an item URI has segments my_contact, table
        // name and id, and the id is read at index 2.
        sURLMatcher.addURI("emp.view.Contacts.database",
                "my_contact/my_contact_table", ALARMS_CON);
        sURLMatcher.addURI("emp.view.Contacts.database",
                "my_contact/my_contact_table/#", ALARMS_CON_ID);
        sURLMatcher.addURI("emp.view.Contacts.database",
                "my_contact/my_contact_change_table", ALARMS_CHANGE);
        sURLMatcher.addURI("emp.view.Contacts.database",
                "my_contact/my_contact_change_table/#", ALARMS_CHANGE_ID);
    }

    /**
     * the Uri to notify when the data is changed
     */
    public static final Uri CONTENT_URI1 = Uri.parse("content://" + "emp.view.Contacts.database" +"/my_contact/my_contact_table");
    /**
     * CONTENT_URI1 addresses my_contact_table and CONTENT_URI2 addresses my_contact_change_table;
     * insert uses them to choose a table and to build returned row URIs.
     */
    public static final Uri CONTENT_URI2 = Uri.parse("content://" + "emp.view.Contacts.database" +"/my_contact/my_contact_change_table");
    
    /**
     * Set in onCreate; the helper opens or creates the database on first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The database that the provider uses as its underlying data store
         */
        private static final String TEST_DATABASE = "my_contact.db";

        /**
         * The database version
         */
        private static final int VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, TEST_DATABASE, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both tables share an autoincrement _id, a text c_g_id and an integer c_g_type; the
            // first adds uuid, the second a date column, all NOT NULL.
            String DATABASE_CREATE = "create table my_contact_table (_id integer primary key autoincrement, "
                    + "c_g_id text not null, uuid text not null , c_g_type integer not null" + ");";
            db.execSQL(DATABASE_CREATE);
            DATABASE_CREATE = "create table my_contact_change_table (_id integer primary key autoincrement, "
                + "c_g_id text not null, date text not null , c_g_type integer not null" + ");";
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops both tables, losing their rows, and then recreates them
            // empty.
            String sql = "DROP TABLE IF EXISTS my_contact_table";
            db.execSQL(sql);
            db.execSQL("DROP TABLE IF EXISTS my_contact_change_table");
            onCreate(db);
        }

    }
	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        long rowId;
        switch (sURLMatcher.match(url)) {
        case ALARMS_CON:
            count = db.delete("my_contact_table", where, whereArgs);
            break;
        case ALARMS_CON_ID:
            // For a URI ending in /my_contact_table/7 the segments are my_contact,
            // my_contact_table, 7, so this reads 7.
            String noteId = url.getPathSegments().get(2);
            rowId = Long.parseLong(noteId);
            // The id filter is combined with any caller filter, for example _id=7 AND
            // (c_g_type=1); with no caller filter it is just _id=7.
            count = db.delete(
                    "my_contact_table",
                    "_id"
                            + "="
                            + noteId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where
                                    + ')' : ""), whereArgs);
            break;
        case ALARMS_CHANGE:
            count = db.delete("my_contact_change_table", where, whereArgs);
            break;
        case ALARMS_CHANGE_ID:
            String alarmid = url.getPathSegments().get(2);
            rowId = Long.parseLong(alarmid);
            count = db.delete(
                    "my_contact_change_table",
                    "_id"
                            + "="
                            + alarmid
                            + (!TextUtils.isEmpty(where) ? " AND (" + where
                                    + ')' : ""), whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        // Observers of the URI passed in are notified even when count is 0.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
	}

	@Override
	public String getType(Uri url) {
		int match = sURLMatcher.match(url);
        switch (match) {
        // Collections report a dir type and single rows an item type; the change table returns the
        // same type strings as my_contact_table.
        case ALARMS_CON:
            return "vnd.android.cursor.dir/ALARMS_CON";
        case ALARMS_CON_ID:
            return "vnd.android.cursor.item/ALARMS_CON";
        case ALARMS_CHANGE:
            return "vnd.android.cursor.dir/ALARMS_CON";
        case ALARMS_CHANGE_ID:
            return "vnd.android.cursor.item/ALARMS_CON";
        default:
            throw new IllegalArgumentException("Unknown URL");
        }
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		ContentValues values;
		// Only an exact match with CONTENT_URI1 goes to my_contact_table; every other URI goes to
		// the change-table branch, which accepts only the collection URI, so item URIs are
		// rejected in both branches.
		if(CONTENT_URI1.equals(url)){ 		 
		    if (sURLMatcher.match(url) != ALARMS_CON) {
		        throw new IllegalArgumentException("Cannot insert into URL: " + url);
		    }
		    // Works on a copy so the caller's ContentValues are not altered by the defaults below.
		    if (initialValues != null) {
		        values = new ContentValues(initialValues);
		    } else {
		        values = new ContentValues();
		    }
		    // Missing columns get an empty string or 0 so the NOT NULL constraints are met; for
		    // example values holding only uuid are stored with c_g_id empty and c_g_type 0.
		    if (values.containsKey("c_g_id") == false) {
		        values.put("c_g_id", "");
		    }
		    if (values.containsKey("uuid") == false) {
		        values.put("uuid", "");
		    }
		    if (values.containsKey("c_g_type") == false) {
		        values.put("c_g_type", 0);
		    }
		    SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		    long rowId = db.insert("my_contact_table", null, values);
		    // SQLiteDatabase.insert returns -1 when the row could not be written, which leads to
		    // the SQLException below.
		    if (rowId >= 0) {
		        // Returns the new row's URI, for example the table URI with /3 appended for row 3,
		        // and notifies observers of that URI.
		        Uri noteUri = ContentUris.withAppendedId(CONTENT_URI1, rowId);
		        getContext().getContentResolver().notifyChange(noteUri, null);
		        return noteUri;
		    }

		    throw new SQLException("Failed to insert row into " + url);
		}else{
			if (sURLMatcher.match(url) != ALARMS_CHANGE) {
		        throw new IllegalArgumentException("Cannot insert into URL: " + url);
		    }
			if (initialValues != null) {
		        values = new ContentValues(initialValues);
		    } else {
		        values = new ContentValues();
		    }
			// Same defaults as above, with date in place of uuid.
			if (values.containsKey("c_g_id") == false) {
		        values.put("c_g_id", "");
		    }
		   if (values.containsKey("date") == false) {
		        values.put("date", "");
		    }
		   if (values.containsKey("c_g_type") == false) {
		        values.put("c_g_type", 0);
		    }
		   SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		   long rowId = db.insert("my_contact_change_table", null, values);
			    if (rowId >= 0) {
			        Uri noteUri = ContentUris.withAppendedId(CONTENT_URI2, rowId);
			        getContext().getContentResolver().notifyChange(noteUri, null);
			        return noteUri;
			    }
			    throw new SQLException("Failed to insert row into " + url);
		}
	}

	@Override
	public boolean onCreate() {
		// Returning true reports a successful start; opening the database is left to the first
		// read or write.
		mOpenHelper = new DatabaseHelper(getContext());
        return true;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = sURLMatcher.match(url);
        switch (match) {
        case ALARMS_CON:
            qb.setTables("my_contact_table");
            break;
        case ALARMS_CON_ID:
            qb.setTables("my_contact_table");
            // The builder joins this _id filter with the caller's selection using AND.
            qb.appendWhere("_id" + "=");
            qb.appendWhere(url.getPathSegments().get(2));
            break;
        case ALARMS_CHANGE:
        	qb.setTables("my_contact_change_table");
        	break;
        case ALARMS_CHANGE_ID:
        	qb.setTables("my_contact_change_table");
        	qb.appendWhere("_id" + "=");
            qb.appendWhere(url.getPathSegments().get(2));
        	break;
        default:
            throw new IllegalArgumentException("Unknown URL " + url);
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (ret != null) {
            // Registers the cursor on this URI so the notifyChange calls made by writes tell it
            // that its data changed.
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
        int count = 0;
        int urlMatch = sURLMatcher.match(url);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId = 0;
        switch (urlMatch) {
        case ALARMS_CON: {
            count = db.update("my_contact_table", values, where, whereArgs);
            break;
        }
        case ALARMS_CON_ID: {
            String noteId = url.getPathSegments().get(2);
            rowId = Long.parseLong(noteId);
            // Item updates filter only on the id and ignore the caller's where and whereArgs.
            count = db.update("my_contact_table", values, "_id" + "=" + rowId, null);
            break;
        }
        case ALARMS_CHANGE:{
        	count = db.update("my_contact_change_table", values, where, whereArgs);
        	break;
           }
        case ALARMS_CHANGE_ID:{
        	String changeid = url.getPathSegments().get(2);
            rowId = Long.parseLong(changeid);
            count = db.update("my_contact_change_table", values, "_id" + "=" + rowId, null);
            break;
        	}
        // Unmatched URIs fail here with UnsupportedOperationException, while delete, query, insert
        // and getType use IllegalArgumentException.
        default: {
            throw new UnsupportedOperationException(
                    "Cannot update URL: " + url);
        }
        }

        // Notifies observers of the given URI whether or not any row was changed.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
	}
	

}
