/*
 * Stores and reads message send-count records in the msg_send_count SQLite table, mapping each row
 * to a MsgSendCountBean. The constructor opens a writable database once, and every later method
 * runs against that handle. The three query methods share one projection and a newest-first order
 * by send_time, and differ only in their send_status filter. They report results both through the
 * callback and through the return value. Inserts, status updates and deletes each return a boolean
 * built from their own checks.
 */
package emp.view.sms.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import emp.view.bean.MsgSendCountBean;
import emp.view.freeExSms.callback.ResponseCallBack;
import emp.view.sms.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MsgCountDBDataService {
    private final static String tag = MsgCountDBDataService.class.getSimpleName();

    private DatabaseHelper dbHelper;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Scratch ContentValues, replaced with a new instance at the start of each insert and update
     * call; no other method reads it.
     */
    private ContentValues values;

    public final static String DB_TABLE_MSG_SEND_COUNT = "msg_send_count";

    /**
     * Column names shared by writes and reads; the queries project every column except the three
     * EXT ones.
     */
    public final static String _ID = "_id";
    public final static String SOURCE_PHONE = "soutce_phone";
    public final static String DEST_PHONE = "dest_phone";
    public final static String IMEI = "imei";
    public final static String DEVICE_CODE = "device_code";
    public final static String SEND_FLAG = "send_flag";
    public final static String PHONE_MODE = "phone_mode";
    public final static String SEND_TIME = "send_time";
    public final static String SEND_STATUS = "send_status";
    public final static String EXT_1 = "ext_1";
    public final static String EXT_2 = "ext_2";
    public final static String EXT_3 = "ext_3";

    /**
     * Because getWritableDatabase is called here, building this object opens or creates the
     * database, so construction itself does disk work and throws if the database cannot be opened.
     */
    public MsgCountDBDataService(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
        sqLiteDatabase = dbHelper.getWritableDatabase();
    }

    /**
     * insert data to DB
     * 
     * @param msgSendCountBean
     * @return insert result
     */
    public boolean insert(MsgSendCountBean msgSendCountBean) {
        // insertStatus depends only on the bean being non-null and on the transaction block
        // finishing without throwing.
        boolean insertStatus = false;
        if (msgSendCountBean != null) {
            values = new ContentValues();
            // setTransactionSuccessful must run before endTransaction in finally, or the insert is
            // rolled back; an exception from a getter or from insert skips it, rolls back, and
            // leaves this method.
            sqLiteDatabase.beginTransaction();
            try {
                values.put(SOURCE_PHONE, msgSendCountBean.getSourcePhone());
                values.put(DEST_PHONE, msgSendCountBean.getDestPhone());
                values.put(IMEI, msgSendCountBean.getIMEI());
                values.put(DEVICE_CODE, msgSendCountBean.getDeviceCode());
                values.put(SEND_FLAG, msgSendCountBean.getSendFlag());
                values.put(PHONE_MODE, msgSendCountBean.getPhoneMode());
                values.put(SEND_TIME, msgSendCountBean.getSendTime());
                values.put(SEND_STATUS, msgSendCountBean.getSendStatus());
                // The EXT columns are always written as empty strings, and no method here reads
                // them back.
                values.put(EXT_1, "");
                values.put(EXT_2, "");
                values.put(EXT_3, "");
                // _ID is passed as the null-column argument, naming the column SQLite may set to
                // NULL if values were empty; here values always holds eleven entries.
                sqLiteDatabase.insert(DB_TABLE_MSG_SEND_COUNT, _ID, values);
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
            Log.i(tag, "Have inserted data to TABLE = " + DB_TABLE_MSG_SEND_COUNT);
            insertStatus = true;
        } else {
            Log.i(tag, "There is no data was inserted.");
        }
        return insertStatus;
    }

    /**
     * load all data from DB
     * 
     * @param responseCb
     * @return list data
     */
    public List<MsgSendCountBean> queryAll(ResponseCallBack responseCb) throws SQLException {
        // The list is created before the try, so the caller always gets a list: empty when no rows
        // match, and holding the beans built so far when an exception stops the loop.
        List<MsgSendCountBean> msgSendCountBeans = new ArrayList<MsgSendCountBean>();
        Cursor cursor = null;
        try {
            int cursorNum;
            // Rows come back newest first: with send_time values 100 and 200, the bean with 200 is
            // at index 0. A null selection means every row, whatever its send_status.
            cursor = sqLiteDatabase.query(DB_TABLE_MSG_SEND_COUNT, new String[] { _ID, SOURCE_PHONE, DEST_PHONE, IMEI, DEVICE_CODE,
                    SEND_FLAG, PHONE_MODE, SEND_TIME, SEND_STATUS }, null, null,
                    null, null, SEND_TIME + " DESC");
            cursorNum = cursor.getCount();
            // Positions run from 0 to getCount()-1, so moveToPosition always lands on a row;
            // getColumnIndexOrThrow throws if a projected column is absent, and the catch turns
            // that into onError.
            for (int i = 0; i < cursorNum; i++) {
                cursor.moveToPosition(i);
                String id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
                String soutcePhone = cursor.getString(cursor.getColumnIndexOrThrow(SOURCE_PHONE));
                String destPhone = cursor.getString(cursor.getColumnIndexOrThrow(DEST_PHONE));
                String imei = cursor.getString(cursor.getColumnIndexOrThrow(IMEI));
                String deviceCode = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_CODE));
                int sendFlag = cursor.getInt(cursor.getColumnIndexOrThrow(SEND_FLAG));
                int phoneMode = cursor.getInt(cursor.getColumnIndexOrThrow(PHONE_MODE));
                int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow(SEND_STATUS));
                long sendTime = cursor.getLong(cursor.getColumnIndexOrThrow(SEND_TIME));
                MsgSendCountBean msgSendCountBean = new MsgSendCountBean(id, soutcePhone, destPhone, imei, deviceCode,
                        sendFlag, phoneMode, sendTime, sendStatus);
                msgSendCountBeans.add(msgSendCountBean);
            }
            cursor.close();
            // onFinished gets the same list object that is returned, so the callback and the
            // caller see the same beans.
            responseCb.onFinished(msgSendCountBeans);
        } catch (Exception e) {
            // Any exception, SQLException included, is caught here, so the caller learns of
            // failure through onError and still receives the list.
            responseCb.onError();
            Log.e(tag, "Error when query TABLE = " + DB_TABLE_MSG_SEND_COUNT, e);
        }
        return msgSendCountBeans;
    }

    /**
     * load unfinished data from DB
     * 
     * @param responseCb
     * @return list data
     */
    public List<MsgSendCountBean> queryUnfinished(ResponseCallBack responseCb) throws SQLException {
        List<MsgSendCountBean> msgSendCountBeans = new ArrayList<MsgSendCountBean>();
        Cursor cursor = null;
        try {
            int cursorNum;
            // Differs from queryAll only in its selection, which keeps rows whose send_status is
            // 0; rows with 1 come from queryHasFinished, and any other value appears only in
            // queryAll.
            cursor = sqLiteDatabase.query(DB_TABLE_MSG_SEND_COUNT, new String[] { _ID, SOURCE_PHONE, DEST_PHONE, IMEI, DEVICE_CODE,
                    SEND_FLAG, PHONE_MODE, SEND_TIME, SEND_STATUS }, SEND_STATUS + "=" + "'0'", null, null, null, SEND_TIME + " DESC");
            cursorNum = cursor.getCount();
            for (int i = 0; i < cursorNum; i++) {
                cursor.moveToPosition(i);
                String id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
                String soutcePhone = cursor.getString(cursor.getColumnIndexOrThrow(SOURCE_PHONE));
                String destPhone = cursor.getString(cursor.getColumnIndexOrThrow(DEST_PHONE));
                String imei = cursor.getString(cursor.getColumnIndexOrThrow(IMEI));
                String deviceCode = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_CODE));
                int sendFlag = cursor.getInt(cursor.getColumnIndexOrThrow(SEND_FLAG));
                int phoneMode = cursor.getInt(cursor.getColumnIndexOrThrow(PHONE_MODE));
                int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow(SEND_STATUS));
                long sendTime = cursor.getLong(cursor.getColumnIndexOrThrow(SEND_TIME));
                MsgSendCountBean msgSendCountBean = new MsgSendCountBean(id, soutcePhone, destPhone, imei, deviceCode,
                        sendFlag, phoneMode, sendTime, sendStatus);
                msgSendCountBeans.add(msgSendCountBean);
            }
            cursor.close();
            responseCb.onFinished(msgSendCountBeans);
        } catch (Exception e) {
            responseCb.onError();
            Log.e(tag, "Error when query TABLE = " + DB_TABLE_MSG_SEND_COUNT, e);
        }
        return msgSendCountBeans;
    }

    /**
     * load has finished data from DB
     * 
     * @param responseCb
     * @return list data
     */
    public List<MsgSendCountBean> queryHasFinished(ResponseCallBack responseCb) throws SQLException {
        List<MsgSendCountBean> msgSendCountBeans = new ArrayList<MsgSendCountBean>();
        Cursor cursor = null;
        try {
            int cursorNum;
            // The selection keeps rows with send_status 1, the counterpart of the 0 filter in
            // queryUnfinished.
            cursor = sqLiteDatabase.query(DB_TABLE_MSG_SEND_COUNT, new String[] { _ID, SOURCE_PHONE, DEST_PHONE, IMEI, DEVICE_CODE,
                    SEND_FLAG, PHONE_MODE, SEND_TIME, SEND_STATUS }, SEND_STATUS + "=" + "'1'", null, null, null, SEND_TIME + " DESC");
            cursorNum = cursor.getCount();
            for (int i = 0; i < cursorNum; i++) {
                cursor.moveToPosition(i);
                String id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
                String soutcePhone = cursor.getString(cursor.getColumnIndexOrThrow(SOURCE_PHONE));
                String destPhone = cursor.getString(cursor.getColumnIndexOrThrow(DEST_PHONE));
                String imei = cursor.getString(cursor.getColumnIndexOrThrow(IMEI));
                String deviceCode = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_CODE));
                int sendFlag = cursor.getInt(cursor.getColumnIndexOrThrow(SEND_FLAG));
                int phoneMode = cursor.getInt(cursor.getColumnIndexOrThrow(PHONE_MODE));
                int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow(SEND_STATUS));
                long sendTime = cursor.getLong(cursor.getColumnIndexOrThrow(SEND_TIME));
                MsgSendCountBean msgSendCountBean = new MsgSendCountBean(id, soutcePhone, destPhone, imei, deviceCode,
                        sendFlag, phoneMode, sendTime, sendStatus);
                msgSendCountBeans.add(msgSendCountBean);
            }
            cursor.close();
            responseCb.onFinished(msgSendCountBeans);
        } catch (Exception e) {
            responseCb.onError();
            Log.e(tag, "Error when query TABLE = " + DB_TABLE_MSG_SEND_COUNT, e);
        }
        return msgSendCountBeans;
    }

    /**
     * update send_status by _id
     * 
     * @param msgSendCountBean
     * @return update result
     */
    public boolean updateById(MsgSendCountBean msgSendCountBean) {
        // Only send_status is written; every other field of the bean is ignored by this update.
        if (msgSendCountBean != null) {
            Log.i(tag, "update data in " + DB_TABLE_MSG_SEND_COUNT + "..." + "id = " + msgSendCountBean.getId());
            values = new ContentValues();
            values.put(SEND_STATUS, msgSendCountBean.getSendStatus());
            // update returns the number of matched rows, so true means at least one row had this
            // _id; an id with no row gives 0 and false.
            int result = sqLiteDatabase.update(DB_TABLE_MSG_SEND_COUNT, values, _ID + "=?",
                    new String[] { String.valueOf(msgSendCountBean.getId()) });
            if (result > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * delete data by _id
     * 
     * @param id
     * @return delete result
     */
    public boolean deleteById(String id) {
        // TextUtils.isEmpty treats null and a zero-length id alike, so both return false without
        // touching the database.
        if (!TextUtils.isEmpty(id)) {
            int isDelete = sqLiteDatabase.delete(DB_TABLE_MSG_SEND_COUNT, _ID + "=?", new String[] { id });
            // This line is logged even when no row matched; only the return value tells the two
            // cases apart.
            Log.i(tag, "Delete one row data in " + DB_TABLE_MSG_SEND_COUNT + " _id = " + id);
            if (isDelete > 0) return true;
            else return false;
        }
        return false;
    }

    /**
     * delete all data in table:msg_send_count
     * 
     * @return delete result
     */
    public boolean deleteAll() {
        // A null where clause deletes every row and returns the count removed, so an already empty
        // table gives 0 and the method returns false.
        int del_count = sqLiteDatabase.delete(DB_TABLE_MSG_SEND_COUNT, null, null);
        Log.i(tag, "Delete all data in " + DB_TABLE_MSG_SEND_COUNT);
        return del_count > 0;
    }
}
