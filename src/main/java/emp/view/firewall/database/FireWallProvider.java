/*
 * Stores the firewall's data in SQLite, in firewall.db, with one table of intercepted messages
 * (hold_up_sms) and one of number rules (hold_up_rules). Each table has a collection URI and an
 * item URI ending in a numeric row id, and sURLMatcher maps these four forms to codes. query,
 * update and delete use the code to choose the table and, for item URIs, add an _id condition.
 * insert takes only the two collection URIs and fills in any required column the caller left out.
 * Changes notify observers of the URI, and query cursors watch it, so lists built on them can
 * refresh.
 */
package emp.view.firewall.database;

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

public class FireWallProvider extends ContentProvider
{

    /**
     * Returns NO_MATCH for any URI not registered below, and each operation rejects that case with
     * an exception.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    private static final int ALARMS_CON = 1;

    private static final int ALARMS_CON_ID = 2;
    
    private static final int ALARMS_CHANGE = 3;

    private static final int ALARMS_CHANGE_ID = 4;



    public static final Uri CONTENT_URI1 = Uri
            .parse("content://emp.view.firewall.database/firewall/hold_up_sms");
    
    public static final Uri CONTENT_URI2 = Uri
    .parse("content://emp.view.firewall.database/firewall/hold_up_rules");

    /**
     * The "#" pattern matches only a numeric last segment, so item URIs always carry a digit-only
     * id.
     */
    static
    {
        sURLMatcher.addURI("emp.view.firewall.database", "firewall/hold_up_sms",
                ALARMS_CON);
        sURLMatcher.addURI("emp.view.firewall.database",
                "firewall/hold_up_sms/#", ALARMS_CON_ID);
       
        sURLMatcher.addURI("emp.view.firewall.database", "firewall/hold_up_rules",
                ALARMS_CHANGE);
        sURLMatcher.addURI("emp.view.firewall.database",
                "firewall/hold_up_rules/#", ALARMS_CHANGE_ID);

    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {

        private static final String TEST_DATABASE = "firewall.db";

        /**
         * Raising this runs onUpgrade, which drops both tables and so loses every stored message
         * and rule.
         */
        private static final int VERSION = 1;

        public DatabaseHelper(Context context)
        {
            super(context, TEST_DATABASE, null, VERSION);
        }

        /**
         * Every column is not null, which is why insert supplies a default for each column the
         * caller omits.
         */
        private static final String DATABASE_CREATE1 = "create table hold_up_sms (_id integer primary key autoincrement, phone_num text not null, " +
        		"date integer not null, content text not null, is_read integer not null, is_delete integer not null, is_report integer not null);";
        
        private static final String DATABASE_CREATE2 = "create table hold_up_rules (_id integer primary key autoincrement, hold_up_rule integer not null, " +
		"judge_condition text not null, is_delete integer not null, is_cloud integer not null);";

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(DATABASE_CREATE1);
            db.execSQL(DATABASE_CREATE2);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            String sql = "DROP TABLE IF EXISTS hold_up_sms";
            db.execSQL(sql);
            db.execSQL("DROP TABLE IF EXISTS hold_up_rules");
            onCreate(db);
        }
    }

    private SQLiteOpenHelper mOpenHelper;

    @Override
	public int delete(Uri url, String where, String[] whereArgs)
    {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sURLMatcher.match(url))
        {
        	case ALARMS_CON:
        	    count = db.delete("hold_up_sms", where, whereArgs);
        	    break;
	        case ALARMS_CON_ID:
	            // The path segments are firewall, the table name and the id, so index 2 is the id.
	            // A caller's where is ANDed inside parentheses, so for id 7, "is_delete = 0 OR
	            // is_cloud = 1" becomes "_id=7 AND (is_delete = 0 OR is_cloud = 1)", and the
	            // delete never reaches other rows.
	            String segment = url.getPathSegments().get(2);
	            long rowId = Long.parseLong(segment);
	            if (TextUtils.isEmpty(where))
	            {
	                where = "_id=" + segment;
	            }
	            else
	            {
	                where = "_id=" + segment + " AND (" + where + ")";
	            }
	            count = db.delete("hold_up_sms", where, whereArgs);
	            break;
	        case ALARMS_CHANGE:
        	    count = db.delete("hold_up_rules", where, whereArgs);
        	    break;
	        case ALARMS_CHANGE_ID:
	            segment = url.getPathSegments().get(2);
	            rowId = Long.parseLong(segment);
	            if (TextUtils.isEmpty(where))
	            {
	                where = "_id=" + segment;
	            }
	            else
	            {
	                where = "_id=" + segment + " AND (" + where + ")";
	            }
	            count = db.delete("hold_up_rules", where, whereArgs);
	            break;
	       default:
	            throw new IllegalArgumentException("Cannot delete from URL: "
	                    + url);
        }
        
        // Observers of the exact URI passed in are notified, whether it is a collection or an item
        // URI.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
	public String getType(Uri url)
    {
        // Both tables report the same MIME strings, so only the dir versus item split tells them
        // apart.
        int match = sURLMatcher.match(url);
        String s;
        switch (match)
        {
        case ALARMS_CON:
            s = "vnd.android.cursor.dir/ALARMS_CON";
            break;
        case ALARMS_CON_ID:
            s = "vnd.android.cursor.item/ALARMS_CON";
            break;
        case ALARMS_CHANGE:
            s = "vnd.android.cursor.dir/ALARMS_CON";
            break;
        case ALARMS_CHANGE_ID:
            s = "vnd.android.cursor.item/ALARMS_CON";
            break;
        default:
            throw new IllegalArgumentException("Unknown URL");
        }
        return s;
    }

    @Override
	public Uri insert(Uri url, ContentValues initialValues)
    {
        // The URI must equal CONTENT_URI1 exactly to reach the message branch. Any other URI goes
        // to the rule branch, which throws unless it matches the rules collection.
        if (CONTENT_URI1.equals(url))//添加拦截短信
        {
        	if (sURLMatcher.match(url) != ALARMS_CON)
        	{
        	    throw new IllegalArgumentException("Cannot insert into URL: " + url);
        	}
        	
        	ContentValues values;
        	
        	// The values are copied, so filling in defaults leaves the caller's ContentValues
        	// unchanged.
        	if (initialValues != null)
        	{
        	    values = new ContentValues(initialValues);
        	}
        	else
        	{
        	    values = new ContentValues();
        	}
        	
        	if (values.containsKey("phone_num") == false)
        	{
        	    values.put("phone_num", "");
        	}
        	
        	if (values.containsKey("date") == false)
        	{
        	    values.put("date", "");
        	}
        	
        	if (values.containsKey("content") == false)
        	{
        	    values.put("content", "");
        	}
        	
        	if (values.containsKey("is_read") == false)
        	{
        	    values.put("is_read", 0);
        	}
        	
        	if (values.containsKey("is_delete") == false)
        	{
        	    values.put("is_delete", 0);
        	}
        	
        	if (values.containsKey("is_report") == false)
        	{
        	    values.put("is_report", 0);
        	}
        	
        	SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        	// SQLiteDatabase.insert returns -1 on failure, which is turned into an SQLException
        	// here.
        	long rowId = db.insert("hold_up_sms", null, values);
        	if (rowId < 0)
        	{
        	    throw new SQLException("Failed to insert row into " + url);
        	}
        	
        	// The returned URI is in item form, for example ending in hold_up_sms/12, and it
        	// matches ALARMS_CON_ID in query, update and delete.
        	Uri newUrl = ContentUris.withAppendedId(CONTENT_URI1, rowId);
        	getContext().getContentResolver().notifyChange(newUrl, null);
        	return newUrl;
        }//拦截规则
        else
        {
        	if (sURLMatcher.match(url) != ALARMS_CHANGE)
        	{
        	    throw new IllegalArgumentException("Cannot insert into URL: "
        	            + url);
        	}
        	
        	ContentValues values;
        	
        	if (initialValues != null)
        	{
        	    values = new ContentValues(initialValues);
        	}
        	else
        	{
        	    values = new ContentValues();
        	}
        	
        	// These defaults keep each column set by the table's not null constraints.
        	if (values.containsKey("hold_up_rule") == false)
        	{
        	    values.put("hold_up_rule", "");
        	}
        	
        	if (values.containsKey("judge_condition") == false)
        	{
        	    values.put("judge_condition", "");
        	}
        	
        	if (values.containsKey("is_delete") == false)
        	{
        	    values.put("is_delete", 0);
        	}
        	
        	if (values.containsKey("is_cloud") == false)
        	{
        	    values.put("is_cloud", 0);
        	}
        	
        	SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        	long rowId = db.insert("hold_up_rules", null, values);
        	if (rowId < 0)
        	{
        	    throw new SQLException("Failed to insert row into " + url);
        	}
        	
        	Uri newUrl = ContentUris.withAppendedId(CONTENT_URI2, rowId);
        	getContext().getContentResolver().notifyChange(newUrl, null);
        	return newUrl;
        }
    }

    @Override
	public boolean onCreate()
    {
        // Only the helper is built here. The database file is created or opened on the first call
        // to getWritableDatabase or getReadableDatabase.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
	public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = sURLMatcher.match(url);
		switch (match)
		{
		case ALARMS_CON:
		    qb.setTables("hold_up_sms");
		    break;
		case ALARMS_CON_ID:
		    qb.setTables("hold_up_sms");
		    // SQLiteQueryBuilder joins this _id condition with the caller's where using AND, so an
		    // item URI only returns its own row.
		    qb.appendWhere("_id=");
		    qb.appendWhere(url.getPathSegments().get(2));
		    break;
		case ALARMS_CHANGE:
	        qb.setTables("hold_up_rules");
	        break;
		case ALARMS_CHANGE_ID:
	        qb.setTables("hold_up_rules");
	        qb.appendWhere("_id=");
	        qb.appendWhere(url.getPathSegments().get(2));
	        break;
		default:
		    throw new IllegalArgumentException("Unknown URL " + url);
		}
		
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cur = qb.query(db, projection, where, whereArgs, null, null, sortOrder);
		// Registering the URI lets the cursor's users see later notifyChange calls from insert,
		// update and delete.
		if (cur != null)
		{
		    cur.setNotificationUri(getContext().getContentResolver(), url);
		}
		return cur;
	}

    @Override
	public int update(Uri url, ContentValues values, String where,
            String[] whereArgs)
    {
        int count;
        long rowId = 0;
        int match = sURLMatcher.match(url);

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (match)
        {
        	case ALARMS_CON:
                count = db.update("hold_up_sms", values, where, whereArgs);
                break;
        	case ALARMS_CON_ID:
                // For item URIs, the caller's where and whereArgs are ignored. Only the id from
                // the path selects the row.
                String segment = url.getPathSegments().get(2);
                rowId = Long.parseLong(segment);
                count = db.update("hold_up_sms", values, "_id=" + rowId, null);
                break;
        	case ALARMS_CHANGE:
                count = db.update("hold_up_rules", values, where, whereArgs);
                break;
        	case ALARMS_CHANGE_ID:
                segment = url.getPathSegments().get(2);
                rowId = Long.parseLong(segment);
                count = db.update("hold_up_rules", values, "_id=" + rowId, null);
                break;
        	default:
                throw new UnsupportedOperationException(
                        "Cannot update URL: " + url);
        }
        // Observers of the URL passed in are notified even when count is 0.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }
}
