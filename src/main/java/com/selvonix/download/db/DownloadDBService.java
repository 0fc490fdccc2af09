/*
 * Stores download records in the t_download SQLite table and reads them back as DownloadInfo
 * objects. The constructor opens one writable database handle through DatabaseHelper, and every
 * method reuses it. The read methods differ only in their selection: all rows, status 1 to 3,
 * status 4, one URL, or one type with status 4. Each read sorts by add date descending, maps rows
 * column by column into DownloadInfo, passes the result to a ResponseCallBack and also returns it.
 * Updates change read size, status, modified date and file size, keyed by id on the caller's
 * thread or by URL on a new thread.
 */
package com.selvonix.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.selvonix.download.callback.ResponseCallBack;
import com.selvonix.download.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared handle is used from the caller's thread by most methods and from a freshly started
 * worker thread by updateByUrl.
 */
public class DownloadDBService {
    /** 日志tag */
    private static final String tag = DownloadDBService.class.getSimpleName();
    /** 插入内容值 */
    private ContentValues values;
    /** 数据表名 */
    public static final String DB_TABLE_DOWNLOAD = "t_download";
    /**
     * Column names. The read methods look these up by name with getColumnIndexOrThrow, so each
     * constant must match a real column or the lookup throws and the read reports an error.
     */
    public static final String DOWNLOAD_ID = "_id";
    public static final String LOGIN_USER_NUMBER = "login_user_number";
    public static final String FILE_NAME = "file_name";
    public static final String URL = "url";
    public static final String FILE_SIZE = "file_size";
    public static final String SAVE_PATH = "save_path";
    public static final String THUMB_URL = "thumb_url";
    public static final String THUMB_SAVE_PATH = "thumb_save_path";
    public static final String HAVE_READ_SIZE = "have_read_size";
    public static final String FILE_TYPE = "file_type";
    public static final String DOWNLOAD_STATUS = "download_status";
    public static final String ADD_DATE = "add_date";
    public static final String LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * The three extension columns are always written as empty strings by insert, and no read
     * method selects them.
     */
    public static final String DOWNLOAD_EXT_1 = "download_ext_1";
    public static final String DOWNLOAD_EXT_2 = "download_ext_2";
    public static final String DOWNLOAD_EXT_3 = "download_ext_3";
    public static final String FRIEND_NUMBER = "friend_number";
    public static final String FRIEND_DESC = "friend_desc"; //描述

    /** 数据库帮助类 */
    private DatabaseHelper dbHelper;
    /** SQLite 数据库  */
    private SQLiteDatabase sqLiteDatabase;


    public DownloadDBService(Context context) {
        this.dbHelper = DatabaseHelper.getInstance(context);
        // getWritableDatabase may create or upgrade the database on first use, so constructing
        // this service can do disk work and can throw if the database cannot be opened.
        sqLiteDatabase = dbHelper.getWritableDatabase();
    }

    /**
     * 添加数据
     * @param dl
     */
    public boolean insert(DownloadInfo dl){
        boolean success = false;
        // A null record skips the database entirely and the method returns false.
        if(dl != null){
            values = new ContentValues();
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached; otherwise it rolls back, and any exception from the puts or the insert
            // still propagates to the caller.
            sqLiteDatabase.beginTransaction();
            try{
                values.put(LOGIN_USER_NUMBER,dl.getLoginUserNumber());
                values.put(FILE_NAME,dl.getFileName());
                values.put(URL, dl.getUrl());
                values.put(FILE_SIZE, dl.getFileSize());
                values.put(SAVE_PATH, dl.getSavePath());
                values.put(THUMB_URL, dl.getThumbUrl());
                values.put(THUMB_SAVE_PATH, dl.getThumbSavePath());
                values.put(HAVE_READ_SIZE, dl.getHaveReadSize());
                values.put(FILE_TYPE, dl.getFileType());
                values.put(DOWNLOAD_STATUS, dl.getDownloadStatus());
                values.put(ADD_DATE, dl.getAddDate());
                values.put(LAST_MODIFIED_DATE, dl.getLastModifiedDate());
                values.put(DOWNLOAD_EXT_1, "");
                values.put(DOWNLOAD_EXT_2,"");
                values.put(DOWNLOAD_EXT_3,"");
                values.put(FRIEND_NUMBER, dl.getFriendNumber());
                values.put(FRIEND_DESC, dl.getFriendDesc());
                // The nullColumnHack argument names DOWNLOAD_ID, and the row id returned here is
                // discarded, so the method's result rests only on dl being non-null and no
                // exception escaping.
                sqLiteDatabase.insert(DB_TABLE_DOWNLOAD, DOWNLOAD_ID, values);
                sqLiteDatabase.setTransactionSuccessful();
            }finally{
                sqLiteDatabase.endTransaction();
            }
            Log.i(tag,"Have inserted data to TABLE = " + DB_TABLE_DOWNLOAD);
            // Reached only after endTransaction has run without throwing.
            success = true;
        }else{
            success = false;
            Log.i(tag,"There is no data was inserted.");
        }
        return success;
    }

    /**
     * 查询数据
     * @throws SQLException
     */
    public List<DownloadInfo> query(ResponseCallBack responseCallBack) throws SQLException {
        // Returned in every case; after a failure it holds whatever rows were added before the
        // exception, possibly none.
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        // responseCallBack is called with no null check in both the success and error paths, so
        // callers must pass a non-null one.
        try{
            // No selection, so every row is read, sorted newest add date first: add dates 100, 300
            // and 200 come back as 300, 200, 100.
            Cursor cursor = sqLiteDatabase.query(DB_TABLE_DOWNLOAD,
                    new String[]{DOWNLOAD_ID,LOGIN_USER_NUMBER,FILE_NAME,URL,FILE_SIZE,SAVE_PATH,THUMB_URL,
                            THUMB_SAVE_PATH,HAVE_READ_SIZE,FILE_TYPE,DOWNLOAD_STATUS,ADD_DATE,LAST_MODIFIED_DATE,
                            FRIEND_NUMBER,FRIEND_DESC},
                    null,null,null,null, ADD_DATE+" DESC");
            int cursorNum = cursor.getCount();
            // Positions run from 0 to count minus one, so a cursor with 3 rows is visited at 0, 1
            // and 2, and an empty table leaves the list empty.
            for(int index = 0;index < cursorNum;index++){
                cursor.moveToPosition(index);

                // The integer id is read as a string because DownloadInfo takes it as one, and
                // deleteById takes it back in that form.
                String id = cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOAD_ID));
                String loginUserNumber = cursor.getString(cursor.getColumnIndexOrThrow(LOGIN_USER_NUMBER));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_NAME));
                String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.URL));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_SIZE));
                String savePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.SAVE_PATH));
                String thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_URL));
                String thumbSavePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_SAVE_PATH));
                long downloadSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.HAVE_READ_SIZE));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_TYPE));
                int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.DOWNLOAD_STATUS));
                long addDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.ADD_DATE));
                long modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.LAST_MODIFIED_DATE));
                String friendNumber = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_NUMBER));
                String friendDesc = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_DESC));
                // Arguments are positional and must keep the constructor's order. Swapping two
                // long values such as fileSize and downloadSize would compile but store them in
                // the wrong fields.
                DownloadInfo dl = new DownloadInfo(id,loginUserNumber,name,url,fileSize,savePath,
                        thumbUrl,thumbSavePath,downloadSize,type,downloadStatus,addDate,modifiedDate,friendNumber,friendDesc);
                list.add(dl);
            }
            cursor.close();
            // The callback receives the same list instance that is returned, on the caller's
            // thread, before the method returns.
            responseCallBack.onFinished(list);
        }catch(Exception e){
            // Any failure, including a missing column, is turned into onError plus a log line
            // rather than being thrown.
            responseCallBack.onError();
            Log.e(tag, "Error when query TABLE = " + DB_TABLE_DOWNLOAD,e);
        }
        return list;
    }


    /**
     * 查询未完成下载数据
     * @throws SQLException
     */
    public List<DownloadInfo> queryUnfinished(ResponseCallBack responseCallBack) throws SQLException {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        try{
            // Only rows with status 1, 2 or 3 are selected. The values are written as quoted
            // literals inside the selection text, with no bound arguments.
            Cursor cursor = sqLiteDatabase.query(DB_TABLE_DOWNLOAD,
                     new String[]{DOWNLOAD_ID,LOGIN_USER_NUMBER,FILE_NAME,URL,FILE_SIZE,SAVE_PATH,THUMB_URL,
                            THUMB_SAVE_PATH,HAVE_READ_SIZE,FILE_TYPE,DOWNLOAD_STATUS,ADD_DATE,LAST_MODIFIED_DATE
                             ,FRIEND_NUMBER,FRIEND_DESC},
                     DOWNLOAD_STATUS+"='1' OR "+DOWNLOAD_STATUS+"='2' OR "+DOWNLOAD_STATUS +"='3'",null,null,null,ADD_DATE+" DESC");
            int cursorNum = cursor.getCount();
            for(int index = 0;index < cursorNum;index++){
                cursor.moveToPosition(index);

                // Row mapping is the same as in query; only the selection above differs.
                String id = cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOAD_ID));
                String loginUserNumber = cursor.getString(cursor.getColumnIndexOrThrow(LOGIN_USER_NUMBER));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_NAME));
                String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.URL));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_SIZE));
                String savePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.SAVE_PATH));
                String thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_URL));
                String thumbSavePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_SAVE_PATH));
                long downloadSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.HAVE_READ_SIZE));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_TYPE));
                int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.DOWNLOAD_STATUS));
                long addDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.ADD_DATE));
                long modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.LAST_MODIFIED_DATE));
                String friendNumber = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_NUMBER));
                String friendDesc = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_DESC));
                DownloadInfo dl = new DownloadInfo(id,loginUserNumber,name,url,fileSize,savePath,
                        thumbUrl,thumbSavePath,downloadSize,type,downloadStatus,addDate,modifiedDate,friendNumber,friendDesc);
                list.add(dl);
            }
            cursor.close();
            responseCallBack.onFinished(list);
        }catch(Exception e){
            responseCallBack.onError();
            Log.e(tag, "Error when query TABLE = " + DB_TABLE_DOWNLOAD,e);
        }
        return list;
    }

    /**
     * 查询已经完成数据
     * @throws SQLException
     */
    public List<DownloadInfo> queryHasFinished(ResponseCallBack responseCallBack) throws SQLException {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        try{
            // Only rows with status 4 are selected, newest add date first.
            Cursor cursor = sqLiteDatabase.query(DB_TABLE_DOWNLOAD,
                    new String[]{DOWNLOAD_ID,LOGIN_USER_NUMBER,FILE_NAME,URL,FILE_SIZE,SAVE_PATH,THUMB_URL,
                            THUMB_SAVE_PATH,HAVE_READ_SIZE,FILE_TYPE,DOWNLOAD_STATUS,ADD_DATE,LAST_MODIFIED_DATE
                            ,FRIEND_NUMBER,FRIEND_DESC},
                    DOWNLOAD_STATUS+"='4'",null,null,null,ADD_DATE+" DESC");
            int cursorNum = cursor.getCount();
            for(int index = 0;index < cursorNum;index++){
                cursor.moveToPosition(index);
                // Same column-to-field mapping as query.
                String id = cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOAD_ID));
                String loginUserNumber = cursor.getString(cursor.getColumnIndexOrThrow(LOGIN_USER_NUMBER));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_NAME));
                String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.URL));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_SIZE));
                String savePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.SAVE_PATH));
                String thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_URL));
                String thumbSavePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_SAVE_PATH));
                long downloadSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.HAVE_READ_SIZE));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_TYPE));
                int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.DOWNLOAD_STATUS));
                long addDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.ADD_DATE));
                long modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.LAST_MODIFIED_DATE));
                String friendNumber = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_NUMBER));
                String friendDesc = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_DESC));
                DownloadInfo dl = new DownloadInfo(id,loginUserNumber,name,url,fileSize,savePath,
                        thumbUrl,thumbSavePath,downloadSize,type,downloadStatus,addDate,modifiedDate,friendNumber,friendDesc);
                list.add(dl);
            }
            cursor.close();
            responseCallBack.onFinished(list);
        }catch(Exception e){
            responseCallBack.onError();
            Log.e(tag, "Error when query TABLE = " + DB_TABLE_DOWNLOAD,e);
        }
        return list;
    }

    /**
     * 根据下载的URL查询数据
     * @param fileUrl
     * @return DownloadInfo
     * @throws SQLException
     */
    public DownloadInfo queryByUrl(String fileUrl,ResponseCallBack responseCallBack) throws SQLException {
        // Stays null when the URL is empty, when no row matches, or when the query fails.
        DownloadInfo dl = null;
        try{
            // A null or empty URL skips the query and the callback entirely, and the method
            // returns null.
            if(!TextUtils.isEmpty(fileUrl)){
                // The URL is passed as a bound argument, so characters such as quotes in it need
                // no escaping.
                Cursor cursor = sqLiteDatabase.query(DownloadDBService.DB_TABLE_DOWNLOAD,
                        new String[]{DOWNLOAD_ID,LOGIN_USER_NUMBER,FILE_NAME,URL,FILE_SIZE,SAVE_PATH,THUMB_URL,
                                THUMB_SAVE_PATH,HAVE_READ_SIZE,FILE_TYPE,DOWNLOAD_STATUS,ADD_DATE,LAST_MODIFIED_DATE
                                ,FRIEND_NUMBER,FRIEND_DESC},
                        DownloadDBService.URL+"=?",new String[]{fileUrl},null,null,ADD_DATE+" DESC");
                int cursorNum = cursor.getCount();
                // Each pass overwrites dl, so with several matches the last row visited wins.
                // Because rows are sorted by add date descending, matches added at 500 and 300
                // return the one added at 300.
                for(int index = 0;index < cursorNum;index++){
                    cursor.moveToPosition(index);
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOAD_ID));
                    String loginUserNumber = cursor.getString(cursor.getColumnIndexOrThrow(LOGIN_USER_NUMBER));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_NAME));
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.URL));
                    long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_SIZE));
                    String savePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.SAVE_PATH));
                    String thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_URL));
                    String thumbSavePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_SAVE_PATH));
                    long downloadSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.HAVE_READ_SIZE));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_TYPE));
                    int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.DOWNLOAD_STATUS));
                    long addDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.ADD_DATE));
                    long modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.LAST_MODIFIED_DATE));
                    String friendNumber = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_NUMBER));
                    String friendDesc = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_DESC));
                    // Unlike the list reads, only the most recently built record is kept.
                    dl = new DownloadInfo(id,loginUserNumber,name,url,fileSize,savePath,
                            thumbUrl,thumbSavePath,downloadSize,type,downloadStatus,addDate,modifiedDate,friendNumber,friendDesc);
                }
                cursor.close();
                // The callback is optional here. When it is present and no row matched, onFinished
                // receives null.
                if(responseCallBack != null){
                    responseCallBack.onFinished(dl);
                }
            }

        }catch (Exception e){
            // Checked again because this path can run before or after the callback was first used.
            if(responseCallBack != null){
                responseCallBack.onError();
            }
            Log.e(tag,"Error when queryByType in TABLE  = " + DB_TABLE_DOWNLOAD,e);
        }

        return dl;
    }


    /**
     * 查询同一类型的已完成数据
     * @param type
     * @return List<DownloadInfo>
     * @throws SQLException
     */
    public List<DownloadInfo> queryByType(int type,ResponseCallBack responseCallBack) throws SQLException {
        // Same return behaviour as query: always returned, possibly partial after an error.
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        try{
            // type is concatenated into the selection, so type 2 gives "file_type='2' AND
            // download_status='4'". Only records with status 4 are returned.
            Cursor cursor = sqLiteDatabase.query(DB_TABLE_DOWNLOAD,
                    new String[]{DOWNLOAD_ID,LOGIN_USER_NUMBER,FILE_NAME,URL,FILE_SIZE,SAVE_PATH,THUMB_URL,
                            THUMB_SAVE_PATH,HAVE_READ_SIZE,FILE_TYPE,DOWNLOAD_STATUS,ADD_DATE,LAST_MODIFIED_DATE ,
                            FRIEND_NUMBER,FRIEND_DESC},
                    FILE_TYPE+"='" + type +"' AND "+DOWNLOAD_STATUS+"='4'",null,null,null,ADD_DATE+" DESC");
            int cursorNum = cursor.getCount();
            for(int index = 0;index < cursorNum;index++){
                cursor.moveToPosition(index);

                String id = cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOAD_ID));
                String loginUserNumber = cursor.getString(cursor.getColumnIndexOrThrow(LOGIN_USER_NUMBER));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_NAME));
                String url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.URL));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_SIZE));
                String savePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.SAVE_PATH));
                String thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_URL));
                String thumbSavePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.THUMB_SAVE_PATH));
                long downloadSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.HAVE_READ_SIZE));
                // Named fileType because the parameter already uses the name type. It always
                // equals the requested type for rows that pass the selection.
                int fileType = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.FILE_TYPE));
                int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadDBService.DOWNLOAD_STATUS));
                long addDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.ADD_DATE));
                long modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadDBService.LAST_MODIFIED_DATE));
                String friendNumber = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_NUMBER));
                String friendDesc = cursor.getString(cursor.getColumnIndexOrThrow(DownloadDBService.FRIEND_DESC));

                DownloadInfo dl = new DownloadInfo(id,loginUserNumber,name,url,fileSize,savePath,
                        thumbUrl,thumbSavePath,downloadSize,fileType,downloadStatus,addDate,modifiedDate,friendNumber,friendDesc);
                list.add(dl);
            }
            cursor.close();
            // As in query, responseCallBack must be non-null.
            responseCallBack.onFinished(list);
        }catch(Exception e){
            responseCallBack.onError();
            Log.e(tag, "Error when queryByType in TABLE  = " + DB_TABLE_DOWNLOAD,e);
        }
        return list;
    }

    /**
     * 设置下载状态
     * @return true or false
     */
    public boolean updateById(DownloadInfo downloadInfo){
        // downloadInfo must be non-null; its getters are called without a check.
        Log.i(tag,"updateById table data...");
        values = new ContentValues();
        // Only these four columns change. Name, URL, paths and add date keep their inserted
        // values.
        values.put(HAVE_READ_SIZE, downloadInfo.getHaveReadSize());
        values.put(DOWNLOAD_STATUS,downloadInfo.getDownloadStatus());
        values.put(LAST_MODIFIED_DATE, downloadInfo.getLastModifiedDate());
        values.put(FILE_SIZE,downloadInfo.getFileSize());
        // The id is quoted into the selection, so id 7 gives "_id='7'". update returns how many
        // rows matched.
        int result = sqLiteDatabase.update(DB_TABLE_DOWNLOAD,values, DOWNLOAD_ID +"='" +downloadInfo.getId()+"'",null);
        // False when no row has that id.
        return result > 0;
    }

    /**
     * 设置下载状态
     */
    public void updateByUrl(final DownloadInfo downloadInfo,final ResponseCallBack responseCallBack){
        // A null record or a null URL does nothing, and the callback is never called.
        if(downloadInfo != null && downloadInfo.getUrl() != null){
            try{
                // A new thread per call: the method returns before the update runs, and both
                // callbacks fire on that worker thread rather than the caller's.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A local ContentValues, so this thread does not share the values field
                        // with insert or updateById.
                        ContentValues values = new ContentValues();
                        values.put(HAVE_READ_SIZE, downloadInfo.getHaveReadSize());
                        values.put(DOWNLOAD_STATUS,downloadInfo.getDownloadStatus());
                        values.put(LAST_MODIFIED_DATE, downloadInfo.getLastModifiedDate());
                        values.put(FILE_SIZE,downloadInfo.getFileSize());
                        // Every row whose URL equals this one is updated, and result is that row
                        // count.
                        int result = sqLiteDatabase.update(DB_TABLE_DOWNLOAD,values, URL +"=?",new String[]{downloadInfo.getUrl()});
                        // A zero count counts as failure and is reported through onError.
                        if(result > 0){
                            Log.i(tag,"update table data. FileName= "+ downloadInfo.getFileName() + " HaveReadSize= " +
                                    downloadInfo.getHaveReadSize() + " FileSize= " + downloadInfo.getFileSize() +  " Status= "
                                    + downloadInfo.getDownloadStatus() + " by url= " + downloadInfo.getUrl());
                            if(responseCallBack!=null){
                                // The callback receives the affected row count as its result.
                                responseCallBack.onFinished(result);
                            }
                        }else{
                            if(responseCallBack!=null){
                                responseCallBack.onError();
                            }
                            Log.i(tag,"update table data. No rows were affected ");
                        }
                    }
                }).start();
            }catch(Exception e){
                // This catch covers only creating and starting the thread. Exceptions thrown
                // inside run are not caught here and do not reach the callback.
                Log.e(tag,"error when update table data... by url= " + downloadInfo.getUrl(),e);
                if(responseCallBack != null){
                    responseCallBack.onError();
                }
            }
        }
    }

    /**
     * 根据下载路径删除
     * @param url
     */
    public boolean deleteByUrl(String url){
        boolean success = false;
        // A null or empty URL returns false without touching the database.
        if(!TextUtils.isEmpty(url)){
            // All rows with this URL are removed together, and isDelete is their count.
            int isDelete = sqLiteDatabase.delete(DB_TABLE_DOWNLOAD,URL + "=?",new String[]{url});
            Log.i(tag, "Delete one row data in t_download Url = " + url);
            if(isDelete > 0){
                success = true;
            }
        }
        return success;
    }

    /**
     * 根据ID删除
     * @param id
     */
    public boolean deleteById(String id){
        boolean success = false;
        // A null or empty id returns false without touching the database.
        if(!TextUtils.isEmpty(id)){
            // The id is bound as an argument, so it matches the string form that the read methods
            // put into DownloadInfo.
            int isDelete = sqLiteDatabase.delete(DB_TABLE_DOWNLOAD,DOWNLOAD_ID + "=?",new String[]{id});
            Log.i(tag, "Delete one row data in t_downloadDOWNLOAD_ID = " + id);
            if(isDelete > 0){
                success = true;
            }
        }
        return success;
    }

    /**
     * 删除所有数据
     */
    public boolean deleteAll(){
        // A null selection with null arguments removes every row in the table.
        int isDelete = sqLiteDatabase.delete(DB_TABLE_DOWNLOAD,null,null);
        Log.i(tag, "Delete all data in " + DB_TABLE_DOWNLOAD );
        return isDelete > 0;
    }
}
