/*
 * A content provider that keeps enterprise contact data in the SQLite file newcontacts.db and
 * exposes five tables (contacts_group, employe_data, talk_team, talk_team_detail and first_click)
 * under the authority com.emp.merge.Contacts.database. A static UriMatcher maps each table URI to
 * an odd code and its "/#" row URI to the next even code. delete, getType, insert, query and
 * update each switch on that code to choose the table and, for row URIs, to limit the work to one
 * _id. The static mOpenHelper is created in onCreate and opens the database lazily on first use;
 * select_sql relies on it as well. Each successful write calls notifyChange so that cursors
 * returned by query can refresh.
 */
package com.emp.merge.Contacts.database;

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

public class NewEnterpriseContactsProvider extends ContentProvider {
	
	
    /**
     * Opens newcontacts.db at schema version 1. SQLiteOpenHelper calls onCreate only when the file
     * has no schema yet, and calls onUpgrade only when the stored version is lower than VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {  
        private static final String TEST_DATABASE = "newcontacts.db"; 
        
        private static final int VERSION = 1;  
          
        // 创建一个新的表contacts_group 
        private static final String DATABASE_CREATE1 = "CREATE TABLE contacts_group (_id integer primary key autoincrement, " +
        		"n_id integer not null, c_path text,n_fatherid integer DEFAULT 0,c_level integer DEFAULT 1, " +
        		"c_name text,n_people integer, c_telephone text,c_check text,d_date text," +
        		"n_version integer DEFAULT 1,n_delflag integer DEFAULT 0,n_txltype integer,n_operation integer ,my_phone text);"; 
        		
       // 表格人信息 
        private static final String DATABASE_CREATE2 = "CREATE TABLE employe_data (_id integer primary key autoincrement, " +
        		"n_id integer not null, c_mobile text,c_name text,c_mail text,b_photo text,c_position text, " +
        		"n_sex integer DEFAULT 0,c_brithday text , c_officephone text,c_summary text,n_provice integer," +
        		"n_list_id integer,c_creater text, c_date text,c_del_flag integer DEFAULT 0,n_groupid integer ," +
        		"n_companyId integer DEFAULT 0,n_operation int DEFAULT 0,my_phone text,sort_by text);"; 
          
           
   
        private static final String DATABASE_CREATE3 = "CREATE TABLE talk_team (_id integer primary key autoincrement, " +
        		"t_name text not null,my_phone text)"; 
        /**
         * d_team_id and e_id are required integers. No foreign key is declared, so deleting rows
         * in other tables never cascades into this one.
         */
        private static final String DATABASE_CREATE4 = "CREATE TABLE talk_team_detail " +
        		"(_id integer primary key autoincrement,d_team_id integer not null,e_id integer not null)";   
          
        private static final String Create_group1 ="INSERT INTO contacts_group (n_id , c_path ,n_fatherid ,c_level , c_name ," +
        		"n_people , c_telephone ,c_check ,d_date ,n_version ,n_delflag ,n_txltype ,n_operation ," +
        		"my_phone) VALUES (0,\"0\",0,1,\"企业通讯录\",0,\"0451\",)";   
       
        private static final String DATABASE_CREATE5 = "CREATE TABLE first_click (_id integer primary key autoincrement, " +
        		"phone_num text not null , function_id text)"; 
       
        public DatabaseHelper(Context context) {  
            super(context, TEST_DATABASE, null, VERSION);  
        }  
          
        @Override  
        public void onCreate(SQLiteDatabase db) {  
        	// No table references another, so the order of creation does not matter. All five
        	// tables exist after the first open.
        	db.execSQL(DATABASE_CREATE1);
        	db.execSQL(DATABASE_CREATE2);
        	db.execSQL(DATABASE_CREATE3);
        	db.execSQL(DATABASE_CREATE4);
        	db.execSQL(DATABASE_CREATE5);
        }  
          
        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	                        // An upgrade creates only talk_team, talk_team_detail and first_click.
	                        // contacts_group and employe_data keep their existing columns and
	                        // rows.
	                        db.execSQL(DATABASE_CREATE3);
		                	db.execSQL(DATABASE_CREATE4);
		                	db.execSQL(DATABASE_CREATE5);
       		}
    }  

    /**
     * Static, so it is shared by every provider instance and by select_sql. It stays null until
     * onCreate runs.
     */
    private static SQLiteOpenHelper mOpenHelper;  
    private static final UriMatcher sURLMatcher = new UriMatcher(  
            UriMatcher.NO_MATCH);  
    /**
     * Each odd code matches a whole table, and the even code after it matches one row of that
     * table by _id. Every pair from 1/2 through 9/10 follows this rule.
     */
    private static final int ALARMS_CON = 1;  
    private static final int ALARMS_CON_ID = 2;  
    private static final int TAG3 = 3;
    private static final int TAG4 = 4;  
    private static final int TALK5 = 5;  
    private static final int TALK6 = 6;  
    private static final int DETAIL7 = 7;
    private static final int DETAIL8 = 8;
    private static final int FIRST9 = 9;  
    private static final int FIRST10 = 10;  
    
    private static final UriMatcher sURLMatcher2 = new UriMatcher(  
            UriMatcher.NO_MATCH);  
    /**
     * Each table URI is the authority plus "newcontacts/" plus the table name, which matches the
     * table patterns registered in the static block.
     */
    public static final Uri CONTENT_URI1 = Uri  
            .parse("content://com.emp.merge.Contacts.database/newcontacts/contacts_group");  
    public static final Uri CONTENT_URI2 = Uri  
            .parse("content://com.emp.merge.Contacts.database/newcontacts/employe_data");  
    public static final Uri CONTENT_URI3 = Uri  
            .parse("content://com.emp.merge.Contacts.database/newcontacts/talk_team");  
    public static final Uri CONTENT_URI4 = Uri  
            .parse("content://com.emp.merge.Contacts.database/newcontacts/talk_team_detail");  
    public static final Uri CONTENT_URI5 = Uri  
            .parse("content://com.emp.merge.Contacts.database/newcontacts/first_click");  
    
    
    
    
    /**
     * 直接使用sql进行查询
     * 
     */
   public static Cursor select_sql(String sql){
	       // Runs the given SQL directly, without going through the UriMatcher, so the cursor has
	       // no notification URI and the caller must close it. It needs onCreate to have set
	       // mOpenHelper first; otherwise mOpenHelper is null.
	       SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	        Cursor c=db.rawQuery(sql, null);
	        return c;
   }
	
   
    static {  
        // "#" matches only a numeric segment. For a path such as newcontacts/employe_data/7, the
        // segments are newcontacts, employe_data and 7, so getPathSegments().get(2) in the methods
        // below yields "7".
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/contacts_group", ALARMS_CON);  
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/contacts_group/#",  
                ALARMS_CON_ID);  
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/employe_data", TAG3);  
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/employe_data/#", TAG4);  
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/talk_team", TALK5);  
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/talk_team/#", TALK6);  
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/talk_team_detail", DETAIL7);  
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/talk_team_detail/#", DETAIL8);  
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/first_click", FIRST9);  
        sURLMatcher.addURI("com.emp.merge.Contacts.database", "newcontacts/first_click/#", FIRST10);  
    }  
    
    
    @Override  
    public int delete(Uri url, String where, String[] whereArgs) {  
        int count;  
        long rowId = 0;  
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();  
        // For table URIs, the caller's where and args go straight to SQLiteDatabase.delete. A null
        // where removes every row and returns that row count.
        int match = sURLMatcher.match(url);  
        switch (match) {  
        case ALARMS_CON: {  
            count = db.delete("contacts_group", where, whereArgs);  
            break;  
        }  
        case ALARMS_CON_ID: {  
            // The matcher has already required digits, so Long.parseLong succeeds. For segment "7"
            // and where "n_id = ?", the clause becomes "_id=7 AND (n_id = ?)". The parentheses
            // keep an OR in the caller's clause inside the _id limit, and whereArgs still line up
            // because "_id=7" adds no placeholder.
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
            if (TextUtils.isEmpty(where)) {  
                where = "_id=" + segment;  
            } else {  
                where = "_id=" + segment + " AND (" + where + ")";  
            }  
            count = db.delete("contacts_group", where, whereArgs);  
            break;  
        }
        case TAG3: {  
            count = db.delete("employe_data", where, whereArgs);  
            break;  
        }  
        case TAG4: {  
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
            
            if (TextUtils.isEmpty(where)) {  
                where = "_id=" + segment;  
            } else {  
                where = "_id=" + segment + " AND (" + where + ")";  
            }  
            count = db.delete("employe_data", where, whereArgs);  
            break;  
        }  
        case TALK5: {  
            count = db.delete("talk_team", where, whereArgs);  
            break;  
        }  
        case TALK6: {  
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
           
            if (TextUtils.isEmpty(where)) {  
                where = "_id=" + segment;  
            } else {  
                where = "_id=" + segment + " AND (" + where + ")";  
            }  
            count = db  
                    .delete("talk_team", where, whereArgs);  
            break;  
        }  
        case DETAIL7: {  
            count = db.delete("talk_team_detail", where, whereArgs);  
            break;  
        }  
        case DETAIL8: {  
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
            if (TextUtils.isEmpty(where)) {  
                where = "_id=" + segment;  
            } else {  
                where = "_id=" + segment + " AND (" + where + ")";  
            }  
            count = db.delete("talk_team_detail", where, whereArgs);  
            break;  
        }  
        case FIRST9: {  
            count = db.delete("first_click", where, whereArgs);  
            break;  
        }  
        case FIRST10: {  
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
            if (TextUtils.isEmpty(where)) {  
                where = "_id=" + segment;  
            } else {  
                where = "_id=" + segment + " AND (" + where + ")";  
            }  
            count = db.delete("first_click", where, whereArgs);  
            break;  
        }  
        // A URI the matcher does not recognise throws before the database is touched.
        default: {  
            throw new IllegalArgumentException("Cannot delete from URL: " + url);  
        }  
        }  
  
        // Notifies the URI that was passed in, even when count is 0. No notification is sent if
        // the delete threw.
        getContext().getContentResolver().notifyChange(url, null);  
        return count;  
    }  
  
    @Override  
    public String getType(Uri url) {  
        // Table URIs get the vnd.android.cursor.dir prefix and row URIs get
        // vnd.android.cursor.item, with the match-code name as the subtype.
        int match = sURLMatcher.match(url);  
        String result;  
        switch (match) {  
        case ALARMS_CON: {  
            result = "vnd.android.cursor.dir/ALARMS_CON";  
            break;  
        }  
        case ALARMS_CON_ID: {  
            result = "vnd.android.cursor.item/ALARMS_CON";  
            break;  
        }  
        case TAG3: {  
            result = "vnd.android.cursor.dir/TAG3";  
            break;  
        }  
        case TAG4: {  
            result = "vnd.android.cursor.item/TAG4";  
            break;  
        }  
        case TALK5: {  
            result = "vnd.android.cursor.dir/TALK5";  
            break;  
        }  
        case TALK6: {  
            result = "vnd.android.cursor.item/TALK6";  
            break;  
        }  
        case DETAIL7: {  
            result = "vnd.android.cursor.dir/DETAIL7";  
            break;  
        }  
        case DETAIL8: {  
            result = "vnd.android.cursor.item/DETAIL8";  
            break;  
        }  
        case FIRST9: {  
            result = "vnd.android.cursor.dir/FIRST9";  
            break;  
        }  
        case FIRST10: {  
            result = "vnd.android.cursor.item/FIRST10";  
            break;  
        }  
        default: {  
            throw new IllegalArgumentException("Unknown URL");  
        }  
        }  
  
        return result;  
    }  
  
    @Override  
    public Uri insert(Uri url, ContentValues initialValues) {  
        // Only the five table URIs are accepted. A row URI such as one ending in /7 throws,
        // because SQLite assigns the new row's _id.
        if (!(sURLMatcher.match(url) == ALARMS_CON || 
        		sURLMatcher.match(url) == TAG3 || 
        		sURLMatcher.match(url) == TALK5||
        		sURLMatcher.match(url) == DETAIL7||
        		sURLMatcher.match(url) == FIRST9)) {  
            throw new IllegalArgumentException("Cannot insert into URL: " + url);  
        }  
        // The caller's values are copied, and null becomes an empty set. Empty values, or values
        // missing a not-null column such as n_id, make SQLiteDatabase.insert return -1, and the
        // cases below turn that into an SQLException.
        ContentValues values = (initialValues != null) ? new ContentValues(  
                initialValues)  
                : new ContentValues();  
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();  
        Uri newUrl = null;  
        long rowId = 0;  
        switch (sURLMatcher.match(url)) {  
        case ALARMS_CON: {  
            rowId = db.insert("contacts_group", null, values);  
            // SQLiteDatabase.insert returns the new _id, or -1 on failure. For example, rowId 5
            // gives CONTENT_URI1 with "/5" appended.
            if (rowId >= 0) {  
                newUrl = ContentUris.withAppendedId(CONTENT_URI1, rowId);  
            } else {  
                throw new SQLException("Failed to insert row into " + url);  
            }  
            break;  
        }  
        case TAG3: {  
            rowId = db.insert("employe_data", null, values);  
            if (rowId >= 0) {  
                newUrl = ContentUris.withAppendedId(CONTENT_URI2, rowId);  
            } else {  
                throw new SQLException("Failed to insert row into " + url);  
            }  
            break;  
        }  
        case TALK5: {  
            rowId = db.insert("talk_team", null, values);  
            if (rowId >= 0) {  
                newUrl = ContentUris.withAppendedId(CONTENT_URI3, rowId);  
            } else {  
                throw new SQLException("Failed to insert row into " + url);  
            }  
            break;  
        }  
        case DETAIL7: {  
            rowId = db.insert("talk_team_detail", null, values);  
            if (rowId >= 0) {  
                newUrl = ContentUris.withAppendedId(CONTENT_URI4, rowId);  
            } else {  
                throw new SQLException("Failed to insert row into " + url);  
            }  
            break;  
        }  
        case FIRST9: {  
            rowId = db.insert("first_click", null, values);  
            if (rowId >= 0) {  
                newUrl = ContentUris.withAppendedId(CONTENT_URI5, rowId);  
            } else {  
                throw new SQLException("Failed to insert row into " + url);  
            }  
            break;  
        }  
  
        }  
  
        // Notifies the new row's URI, which lies under its table URI. The switch needs no default,
        // because the check above already limited the code to these five cases.
        getContext().getContentResolver().notifyChange(newUrl, null);  
        return newUrl;  
    }  
  
    @Override  
    public boolean onCreate() {  
        // Only builds the helper. The database file and its tables are created on the first
        // getWritableDatabase or getReadableDatabase call from a query or write.
        mOpenHelper = new DatabaseHelper(getContext());  
        return true;  
    }  
  
    @Override  
    public Cursor query(Uri url, String[] projection, String where,  
            String[] whereArgs, String sortOrder) {  
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();  
        int match = sURLMatcher.match(url);  
       
        
        switch (match) {  
        case ALARMS_CON: {  
            qb.setTables("contacts_group");  
            break;  
        }  
        case ALARMS_CON_ID: {  
            qb.setTables("contacts_group");  
            // The two appendWhere calls build "_id=7" from the segment, and SQLiteQueryBuilder
            // ANDs this with the caller's where. As a result, a row URI never returns any other
            // row.
            qb.appendWhere("_id=");  
            qb.appendWhere(url.getPathSegments().get(2));  
            break;  
        }  
        case TAG3: {  
            qb.setTables("employe_data");  
            break;  
        }  
        case TAG4: {  
            qb.setTables("employe_data");  
            qb.appendWhere("_id=");  
            qb.appendWhere(url.getPathSegments().get(2));  
            break;  
        }  
        case TALK5: {  
            qb.setTables("talk_team");  
            break;  
        }  
        case TALK6: {  
            qb.setTables("talk_team");  
            qb.appendWhere("_id=");  
            qb.appendWhere(url.getPathSegments().get(2));  
            break;  
        }  
        case DETAIL7: {  
            qb.setTables("talk_team_detail");  
            break;  
        }  
        case DETAIL8: {  
            qb.setTables("talk_team_detail");  
            qb.appendWhere("_id=");  
            qb.appendWhere(url.getPathSegments().get(2));  
            break;  
        }  
        
        case FIRST9: {  
            qb.setTables("first_click");  
            break;  
        }  
        case FIRST10: {  
            qb.setTables("first_click");  
            qb.appendWhere("_id=");  
            qb.appendWhere(url.getPathSegments().get(2));  
            break;  
        }  
  
        default: {  
            throw new IllegalArgumentException("Unknown URL " + url);  
        }  
        }  
  
        // The table and optional _id restriction are already fixed above, so only the caller's
        // projection, where, args and sort order are added here.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase(); 
       
        Cursor cur = qb.query(db, projection, where, whereArgs, null, null,sortOrder);  
  
        if (cur != null) {  
            // Registers the requested table or row URI, so that notifyChange calls from delete,
            // insert and update reach this cursor's observers.
            cur.setNotificationUri(getContext().getContentResolver(), url);  
        }  
        return cur;  
    }  
  
    @Override  
    public int update(Uri url, ContentValues values, String where,  
            String[] whereArgs) {  
        int match = sURLMatcher.match(url);  
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();  
        int count = 0;  
        long rowId = 0;  
        switch (match) {  
        // For table URIs, where and whereArgs are forwarded unchanged. A null where updates every
        // row in the table.
        case ALARMS_CON: {  
            count = db.update("contacts_group", values, where,  
                    whereArgs);  
            break;  
        }  
        case ALARMS_CON_ID: {  
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
            // For row URIs, the caller's where and whereArgs are replaced entirely by "_id=" plus
            // the parsed number. Segment "7" therefore updates only _id 7, and parsing to a long
            // keeps the clause to digits.
            count = db.update("contacts_group", values, "_id=" + rowId,  
                    null);  
            break;  
        }  
        case TAG3: {  
            count = db.update("employe_data", values, where,  
                    whereArgs);  
            break;  
        }  
        case TAG4: {  
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
            count = db.update("employe_data", values,  
                    "_id=" + rowId, null);  
            break;  
        }  
        case TALK5: {  
            count = db.update("talk_team", values, where,  
                    whereArgs);  
            break;  
        }  
        case TALK6: {  
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
            count = db.update("talk_team", values,  
                    "_id=" + rowId, null);  
            break;  
        }  
        case DETAIL7: {  
            count = db.update("talk_team_detail", values, where,  
                    whereArgs);  
            break;  
        }  
        case DETAIL8: {  
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
            count = db.update("talk_team_detail", values,  
                    "_id=" + rowId, null);  
            break;  
        }  
   
        case FIRST9: {  
            count = db.update("first_click", values, where,  
                    whereArgs);  
            break;  
        }  
        case FIRST10: {  
            String segment = url.getPathSegments().get(2);  
            rowId = Long.parseLong(segment);  
            count = db.update("first_click", values,  
                    "_id=" + rowId, null);  
            break;  
        }  
        // Unknown URIs throw UnsupportedOperationException here, whereas delete, insert, query and
        // getType throw IllegalArgumentException.
        default: {  
            throw new UnsupportedOperationException("Cannot update URL: "  
                    + url);  
        }  
        }  
        // Notifies the URI that was passed in after every update that did not throw, including one
        // that changed 0 rows.
        getContext().getContentResolver().notifyChange(url, null);  
        return count;  
    }  
}
