/*
 * Stores and reads message-thread summary rows in a local SQLite table, one row per thread with
 * its number, latest text, date, count and read flag. The constructor takes one writable database
 * from the shared helper, and every method then runs against that single handle, so nothing is
 * opened or closed between calls. Reads turn each cursor row into a PrivateMsgThreadModel and also
 * pass the result to an optional callback through onFinished or onError. Writes fill the shared
 * values field with a fresh ContentValues, and the update and delete methods return true only when
 * at least one row was affected.
 */
package emp.view.sms.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.PrivateMsgModel;
import com.emp.merge.model.PrivateMsgThreadModel;

import emp.view.sms.db.DatabaseHelper;
import emp.view.sms.service.IPrivateMsgThreadDBService;

import java.util.ArrayList;
import java.util.List;

/**
 * The column constants below are used both as the projection of the two query methods and as the
 * keys of every write.
 */
public class PirvateMsgThreadDBService implements IPrivateMsgThreadDBService{

	public final static String tag = PirvateMsgThreadDBService.class.getSimpleName();
	
	/**
	 * Scratch row shared by all write methods; each write assigns a new instance before filling
	 * it, so no column carries over from an earlier call.
	 */
	private ContentValues values;
	private DatabaseHelper dbHelper;
	/**
	 * Opened once in the constructor and kept for the life of the service.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * 表名
	 */
	public static final String DB_TABLE_PIRVATE_MSG_THREAD = "pirvate_msg_thread";

	public static final String _ID = "_id";
	public static final String NUMBER = "number";//电话号码
	public static final String CONTENT = "content";//短信内容
	public static final String DATE = "date";//时间
	public static final String MID = "mid";//短信ID
	public static final String TYPE = "type";//短信状态:unread,delivered...
	public static final String THREAD_ID = "thread_id";//会话ID
	public static final String STATUS = "status";//短信状态-1/0/64/128
	public static final String READ = "read";//1/0
	public static final String MSG_TYPE = "msg_type";//-1/short_message/example_message
	public static final String MESSAGE_COUNT = "message_count";//消息总数
	/**
	 * The login account is kept in the ext_1 column, so no separate EXT_1 constant exists here;
	 * ext_2 and ext_3 are only ever written as empty strings.
	 */
	public static final String LOGIN_USER = "ext_1";//登录用户账号
	public static final String EXT_2 = "ext_2";//备用字段
	public static final String EXT_3 = "ext_3";//备用字段

	public PirvateMsgThreadDBService(Context appContext) {
		
		dbHelper = DatabaseHelper.getInstance(appContext);
		// getWritableDatabase runs at construction, so the database is ready before the first
		// query or write.
		sqLiteDatabase = dbHelper.getWritableDatabase();
		
	}
	/**
	 * 查记录
	 * 
	 * @param responseCallBack
	 * @return
	 */
	@Override
	public List<PrivateMsgThreadModel> queryAllDatas(ResponseCallBack responseCallBack) {

		List<PrivateMsgThreadModel> list = new ArrayList<PrivateMsgThreadModel>();

		try {
			// Sorted by date descending, so the first list element is the row with the greatest
			// date value.
			Cursor cursor = sqLiteDatabase.query(DB_TABLE_PIRVATE_MSG_THREAD,
					new String[] { _ID, NUMBER, CONTENT, MID, TYPE, THREAD_ID,STATUS, DATE, MESSAGE_COUNT,READ,MSG_TYPE,LOGIN_USER,EXT_2,EXT_3 }, null, null, null, null,
					DATE + " DESC");

			// Rows are visited by absolute position; with zero rows the loop never runs and an
			// empty list comes back. EXT_2 and EXT_3 are selected but not copied into the model.
			int cursorNum = cursor.getCount();
			for (int i = 0; i < cursorNum; i++) {
				cursor.moveToPosition(i);

				int id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
				String number = cursor.getString(cursor
						.getColumnIndexOrThrow(NUMBER));
				String content = cursor.getString(cursor
						.getColumnIndexOrThrow(CONTENT));
				String mid = cursor.getString(cursor.getColumnIndexOrThrow(MID));
				String type = cursor.getString(cursor.getColumnIndexOrThrow(TYPE));
				long threadId = cursor.getLong(cursor
						.getColumnIndexOrThrow(THREAD_ID));
				int status = cursor.getInt(cursor.getColumnIndexOrThrow(STATUS));
				String date = cursor.getString(cursor
						.getColumnIndexOrThrow(DATE));
				// message_count is read as text, so the model holds the count as a String.
				String mesageCount = cursor.getString(cursor
						.getColumnIndexOrThrow(MESSAGE_COUNT));
				int hasRead = cursor.getInt(cursor
						.getColumnIndexOrThrow(READ));
				int msgType = cursor.getInt(cursor
						.getColumnIndexOrThrow(MSG_TYPE));
				String loginUser = cursor.getString(cursor.getColumnIndexOrThrow(LOGIN_USER));
				PrivateMsgThreadModel bean = new PrivateMsgThreadModel();
				bean.setDate(date);
				bean.setText(content);
				bean.setId(id);
				bean.setMesageCount(mesageCount);
				bean.setMid(mid);
				bean.setMsgType(msgType);
				bean.setNumber(number);
				bean.setRead(hasRead);
				bean.setStatus(status);
				bean.setThread_id(threadId);
				bean.setType(type);
				bean.setLoginUser(loginUser);
				
				list.add(bean);
			}
			cursor.close();
			// The callback receives the same list instance that is returned.
			if (responseCallBack != null)
				responseCallBack.onFinished(list);

		} catch (Exception e) {

			// On any exception the callback gets onError, yet the method still returns the list,
			// holding whatever rows were converted before the failure.
			if (responseCallBack != null)
				responseCallBack.onError();
			Log.e(tag, "Error when query TABLE = " + DB_TABLE_PIRVATE_MSG_THREAD, e);
		}

		return list;
	}

	/**
	 * 插入数据
	 * 
	 * @param list
	 * @return
	 */
	@Override
	public boolean insertPrivateMsgThread(List<PrivateMsgThreadModel> list) {

		boolean isSuccess = false;

		// A null list returns false without opening a transaction; an empty list commits an empty
		// transaction and returns true.
		if (list != null) {

			// All rows of this call share one transaction: endTransaction in the finally block
			// commits only if setTransactionSuccessful was reached, so an exception in any row
			// rolls back the rows already inserted.
			sqLiteDatabase.beginTransaction();

			try {

				for (PrivateMsgThreadModel bean : list) {

					// Null entries in the list are skipped without a log line.
					if (bean != null) {

						values = new ContentValues();

						values.put(NUMBER, bean.getNumber());
						values.put(CONTENT, bean.getText());
						
						
						values.put(MID, bean.getMid());
						values.put(TYPE, bean.getType());
						values.put(THREAD_ID, bean.getThread_id());
						values.put(STATUS, bean.getStatus());
						values.put(DATE, bean.getDate());
						values.put(MSG_TYPE, bean.getMsgType());
						values.put(MESSAGE_COUNT, bean.getMesageCount());
						values.put(READ, bean.getRead());
						values.put(LOGIN_USER, bean.getLoginUser());
						values.put(EXT_2, "");
						values.put(EXT_3, "");
						// SQLiteDatabase.insert signals a failed row by returning -1 instead of
						// throwing; that value is not read here, so such a row neither stops the
						// loop nor changes the result.
						sqLiteDatabase.insert(DB_TABLE_PIRVATE_MSG_THREAD, _ID, values);

						Log.i(tag, "Have inserted data to TABLE = " + DB_TABLE_PIRVATE_MSG_THREAD);
					}
				}
				sqLiteDatabase.setTransactionSuccessful();
				isSuccess = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();
			}

		}

		return isSuccess;
	}
	/**
	 * 插入单条数据
	 * 
	 * @param privateMsgThreadModel
	 * @return 新行的rowId，失败时为-1
	 */
	@Override
	public long insertPrivateMsgThread(PrivateMsgThreadModel privateMsgThreadModel) {
		
		// Stays -1 for a null model or when an exception is thrown; insert itself also returns -1
		// when the row cannot be added.
		long rowId = -1;
		if (privateMsgThreadModel != null) {

			values = new ContentValues();
			// The single insert runs in its own transaction, which commits only once the insert
			// call has returned and setTransactionSuccessful has run.
			sqLiteDatabase.beginTransaction();
			try {
				values.put(NUMBER, privateMsgThreadModel.getNumber());
				values.put(CONTENT, privateMsgThreadModel.getText());
				values.put(MID, privateMsgThreadModel.getMid());
				values.put(TYPE, privateMsgThreadModel.getType());
				values.put(THREAD_ID, privateMsgThreadModel.getThread_id());
				values.put(STATUS, privateMsgThreadModel.getStatus());
				values.put(DATE, privateMsgThreadModel.getDate());
				values.put(MSG_TYPE, privateMsgThreadModel.getMsgType());
				values.put(MESSAGE_COUNT, privateMsgThreadModel.getMesageCount());
				values.put(READ, privateMsgThreadModel.getRead());
				values.put(LOGIN_USER, privateMsgThreadModel.getLoginUser());
				values.put(EXT_2, "");
				values.put(EXT_3, "");
			    rowId = sqLiteDatabase.insert(DB_TABLE_PIRVATE_MSG_THREAD, _ID, values);
				sqLiteDatabase.setTransactionSuccessful();
				Log.i(tag, "Have inserted data to TABLE = "+ DB_TABLE_PIRVATE_MSG_THREAD + " rowID= "+rowId);

			} catch (Exception e) {
				e.printStackTrace();
				Log.i(tag, "There is no data was inserted.");
			} finally {
				sqLiteDatabase.endTransaction();
			}
		} else {
			Log.i(tag, "There is no data was inserted.");
		}
		
		
		return rowId;
	}
	
	/**
	 * 通过 ID 删除一条记录
	 * 
	 * @param id
	 *            记录ID
	 */
	@Override
	public boolean deleteOneById(String id) {

		boolean isSuccess = false;

		// TextUtils.isEmpty treats both null and "" as empty, and either returns false without
		// touching the table. The id is a bound argument, e.g. "12" removes the row whose _id is
		// 12.
		if (!TextUtils.isEmpty(id)) {

			int isDelete = sqLiteDatabase.delete(DB_TABLE_PIRVATE_MSG_THREAD, _ID + "=?",
					new String[] { id });

			Log.i(tag, "Delete one row data in " + DB_TABLE_PIRVATE_MSG_THREAD + " _id = "
					+ id);
			if (isDelete > 0) {
				isSuccess = true;
			}
		}

		return isSuccess;
	}

	/**
	 * 通过 thread_id 删除记录
	 * 
	 * @param thread_id
	 *            会话ID
	 */
	@Override
	public boolean deleteByThreadId(String thread_id) {

		boolean isSuccess = false;

		if (!TextUtils.isEmpty(thread_id)) {

			// Removes every row carrying this thread id, not only one; true when at least one row
			// was removed.
			int isDelete = sqLiteDatabase.delete(DB_TABLE_PIRVATE_MSG_THREAD, "thread_id=?",
					new String[] { thread_id });

			Log.i(tag, "Delete one row data in " + DB_TABLE_PIRVATE_MSG_THREAD + " thread_id = "
					+ thread_id);
			if (isDelete > 0) {
				isSuccess = true;
			}
		}

		return isSuccess;
	}

	/**
	 *
	 *<p>Description: 更新已读状态</p> 
	 *@param hasReadModel
	 *@return
	 *@see emp.view.sms.service.IPrivateMsgThreadDBService#updateReadStatusById(com.emp.merge.model.PrivateMsgThreadModel)
	 */
	@Override
	public boolean updateReadStatusById(PrivateMsgThreadModel hasReadModel) {

		boolean isSuccess = false;
		int update = 0;

		if (hasReadModel != null) {

			Log.i(tag, "update data in " + DB_TABLE_PIRVATE_MSG_THREAD + "...id = "
					+ hasReadModel.getId());

			values = new ContentValues();
			values.put(READ, hasReadModel.getRead());
			
			// Only the read column changes. The id is quoted into the where clause, e.g. id 7
			// gives _id='7'. A null model leaves update at 0, so false is returned.
			update = sqLiteDatabase.update(DB_TABLE_PIRVATE_MSG_THREAD, values, _ID + "='"
					+ hasReadModel.getId() + "'", null);
		}

		if (update > 0) {
			isSuccess = true;
		}

		return isSuccess;
	}
	/**
	 * 清空表
	 */
	@Override
	public boolean deleteAllDataInTable() {

		boolean isSuccess = false;

		// A null where clause deletes every row and returns the count removed, so an already empty
		// table yields false.
		int isDelete = sqLiteDatabase.delete(DB_TABLE_PIRVATE_MSG_THREAD, null, null);

		Log.i(tag, "Delete all data in " + DB_TABLE_PIRVATE_MSG_THREAD);

		if (isDelete > 0) {

			isSuccess = true;
		}
		return isSuccess;
	}


	/**
	 * 
	 * <p>Description: 根据联系人获取thread</p>
	 * @param paramNumber paramNumber
	 * @param responseCallBack responseCallBack
	 * @return PrivateMsgThreadModel
	 */
	@Override
	public PrivateMsgThreadModel queryByNumber(String paramNumber, ResponseCallBack responseCallBack) {

		PrivateMsgThreadModel bean = null;
		
		try {
			// Rows for this number are sorted by date descending and only position 0, the latest,
			// is converted; older rows for the same number are ignored.
			Cursor cursor = sqLiteDatabase.query(DB_TABLE_PIRVATE_MSG_THREAD,
					new String[] { _ID, NUMBER, CONTENT, MID, TYPE, THREAD_ID,STATUS, DATE, MESSAGE_COUNT,READ,MSG_TYPE,LOGIN_USER,EXT_2,EXT_3 },
					" NUMBER = ? ", new String[] { paramNumber }, null, null,
					DATE + " DESC");

			int cursorNum = cursor.getCount();
			// 只取最新的一条
			if (cursorNum > 0) {
				cursor.moveToPosition(0);

				int id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
				String number = cursor.getString(cursor
						.getColumnIndexOrThrow(NUMBER));
				String content = cursor.getString(cursor
						.getColumnIndexOrThrow(CONTENT));
				String mid = cursor.getString(cursor.getColumnIndexOrThrow(MID));
				String type = cursor.getString(cursor.getColumnIndexOrThrow(TYPE));
				long threadId = cursor.getLong(cursor
						.getColumnIndexOrThrow(THREAD_ID));
				int status = cursor.getInt(cursor.getColumnIndexOrThrow(STATUS));
				String date = cursor.getString(cursor
						.getColumnIndexOrThrow(DATE));
				String mesageCount = cursor.getString(cursor
						.getColumnIndexOrThrow(MESSAGE_COUNT));
				int hasRead = cursor.getInt(cursor
						.getColumnIndexOrThrow(READ));
				int msgType = cursor.getInt(cursor
						.getColumnIndexOrThrow(MSG_TYPE));
				String loginUser = cursor.getString(cursor.getColumnIndexOrThrow(LOGIN_USER));
				bean = new PrivateMsgThreadModel();
				bean.setDate(date);
				bean.setText(content);
				bean.setId(id);
				bean.setMesageCount(mesageCount);
				bean.setMid(mid);
				bean.setMsgType(msgType);
				bean.setNumber(number);
				bean.setRead(hasRead);
				bean.setStatus(status);
				bean.setThread_id(threadId);
				bean.setType(type);
				bean.setLoginUser(loginUser);
				
				 
			}
			cursor.close();
			// When nothing matches, bean is still null and onFinished receives null, so callers
			// must handle null from both the callback and the return value.
			if (responseCallBack != null)
				responseCallBack.onFinished(bean);
			return bean;
			
		} catch (Exception e) {

			// Any exception leaves bean null, calls onError and falls through to return null.
			if (responseCallBack != null)
				responseCallBack.onError();
			Log.e(tag, "Error when query TABLE = " + DB_TABLE_PIRVATE_MSG_THREAD, e);
		}

		return bean;
	}
	/**
	 * Copies a message's text and date onto every thread row with the same thread id; returns
	 * false for a null model or when no row has that thread id.
	 */
	@Override
	public boolean updateContentStatusByThreadId(PrivateMsgModel model) {
		
		boolean isSuccess = false;
		int update = 0;

		if (model != null) {
			
			Log.i(tag, "update data in " + DB_TABLE_PIRVATE_MSG_THREAD + "...thread_id = "
					+ model.getThread_id());

			values = new ContentValues();
			values.put(CONTENT, model.getText());
			values.put(DATE, model.getDate());
			
			update = sqLiteDatabase.update(DB_TABLE_PIRVATE_MSG_THREAD, values, THREAD_ID + "='"
					+ model.getThread_id() + "'", null);
		}

		if (update > 0) {
			isSuccess = true;
		}

		return isSuccess;
		
	}
	/**
	 * Same update as the PrivateMsgModel overload, taking text, date and thread id from a thread
	 * model instead.
	 */
	@Override
	public boolean updateContentStatusByThreadId(PrivateMsgThreadModel model) {
		
		boolean isSuccess = false;
		int update = 0;

		if (model != null) {
			
			Log.i(tag, "update data in " + DB_TABLE_PIRVATE_MSG_THREAD + "...thread_id = "
					+ model.getThread_id());

			values = new ContentValues();
			values.put(CONTENT, model.getText());
			values.put(DATE, model.getDate());
			
			
			update = sqLiteDatabase.update(DB_TABLE_PIRVATE_MSG_THREAD, values, THREAD_ID + "='"
					+ model.getThread_id() + "'", null);
		}

		if (update > 0) {
			isSuccess = true;
		}

		return isSuccess;
		
	}
	@Override
	public boolean updateContentByThreadId(long thread_id,String content) {
		boolean isSuccess = false;
		int update = 0;

		// Thread ids of zero or below skip the update and return false.
		if (thread_id>0) {
			
			Log.i(tag, "update data in " + DB_TABLE_PIRVATE_MSG_THREAD + "...thread_id = "
					+ thread_id);

			values = new ContentValues();
			// Concatenating with "" turns a null content into the text "null" rather than a SQL
			// NULL.
			values.put(CONTENT, "" + content);

			update = sqLiteDatabase.update(DB_TABLE_PIRVATE_MSG_THREAD, values, THREAD_ID + "='"
					+ thread_id + "'", null);
		}

		if (update > 0) {
			isSuccess = true;
		}

		return isSuccess;
	}
	
	@Override
	public boolean updateContentById(PrivateMsgThreadModel model) {
		boolean isSuccess = false;
		int update = 0;

		if (model != null) {
			
			Log.i(tag, "update data in " + DB_TABLE_PIRVATE_MSG_THREAD + "..._id = "
					+ model.getId());

			values = new ContentValues();
			values.put(CONTENT, model.getText());


			// Only content changes for the row with this _id; date, read state and all other
			// columns keep their values.
			update = sqLiteDatabase.update(DB_TABLE_PIRVATE_MSG_THREAD, values, _ID + "='"
					+ model.getId() + "'", null);
		}

		if (update > 0) {
			isSuccess = true;
		}

		return isSuccess;
	}
}
