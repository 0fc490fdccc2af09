/*
 * Stores private messages in the SQLite table pirvate_msg and maps its rows to PrivateMsgModel
 * objects, implementing IPrivateMsgDBService. The constructor takes one writable database from the
 * shared DatabaseHelper, and every method uses it. Reads return either all messages, newest DATE
 * first, or one thread's messages, oldest first, and pass the list to an optional callback as well
 * as returning it. Writes insert one message or a list inside a transaction, update the read flag
 * or the content by _id, and delete by _id, by thread or everything, while getNewID reports the
 * largest _id currently stored.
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

import emp.view.sms.db.DatabaseHelper;
import emp.view.sms.service.IPrivateMsgDBService;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 私信数据库服务
 */
public class PirvateMsgDBService implements IPrivateMsgDBService {

	/**********Table：pirvate_msg*********/
	// 表名
	public static final String DB_TABLE_PIRVATE_MSG = "pirvate_msg";

	// id - INTEGER PRIMARY KEY AUTOINCREMENT,
	public static final String _ID = "_id";

	// 发送方/接收方 - text
	public static final String NUMBER = "number";

	// 私信内容  text
	public static final String CONTENT = "content";

	// 私信Id  text
	public static final String MID = "mid";

	// 私信类型  INTEGER
	public static final String TYPE = "type";

	// 私信线程编号 - INTEGER
	public static final String THREAD_ID = "thread_id";
	
	//私信状态
	public static final String STATUS = "status";
	
	// 私信发送时间 - data
	public static final String DATE = "date";
	
	//消息类型 
	public static final String MSG_TYPE = "msg_type";
	
	// extension_1 - text
	public static final String EXT_1 = "ext_1";

	// extension_2 - text
	public static final String EXT_2 = "ext_2";
	
	// extension_3 - text
	public static final String EXT_3 = "ext_3";
	
	//消息是否已读
	public static final String READ = "read";
	
	/*****************************************/
	// 日志标签
	public static final String tag = PirvateMsgDBService.class.getSimpleName();
	// 数据库帮助类
	private DatabaseHelper dbHelper;
	// 数据库写对象
	private SQLiteDatabase sqLiteDatabase;
	// 待写入的字段值
	private ContentValues values;
	/*****************************************/
	public PirvateMsgDBService(Context appContext) {
		// 获得数据库帮助对象
		dbHelper = DatabaseHelper.getInstance(appContext);
		// 获得可写的SQLite数据库对象
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * 查询数据.<br>
	 * 按时间降序排列
	 * 
	 * @return 记录集
	 */
	@Override
	public List<PrivateMsgModel> queryAllDatas(final ResponseCallBack responseCallBack) {
		// Built before the try, so an error still returns a list that is either empty or holds the
		// rows mapped before the failure.
		List<PrivateMsgModel> smsStoreDatas = new ArrayList<PrivateMsgModel>();
		try {
			// There is no filter, so all messages come back, newest DATE first, and an empty table
			// gives an empty list.
			Cursor cursor = sqLiteDatabase.query(
					DB_TABLE_PIRVATE_MSG,
					new String[] { _ID, NUMBER, CONTENT, MID, TYPE, THREAD_ID,
							STATUS, DATE, READ, MSG_TYPE, EXT_1, EXT_2, EXT_3  }, null, null, null, null,
					DATE + " DESC");
			int cursorNum = cursor.getCount();
			for (int i = 0; i < cursorNum; i++) {
				cursor.moveToPosition(i);
				// _id is read as an int and copied into the model with setId, which lets
				// updateReadStatusById and updateContentById match on it later.
				int _id = cursor.getInt(cursor
						.getColumnIndexOrThrow(_ID));
				String number = cursor.getString(cursor
						.getColumnIndexOrThrow(NUMBER));
				String content = cursor.getString(cursor
						.getColumnIndexOrThrow(CONTENT));
				String mid = cursor.getString(cursor
						.getColumnIndexOrThrow(MID));
				String type = cursor.getString(cursor
						.getColumnIndexOrThrow(TYPE));
				long thread_id = cursor.getLong(cursor
						.getColumnIndexOrThrow(THREAD_ID));
				int status = cursor.getInt(cursor
						.getColumnIndexOrThrow(STATUS));
				String date = cursor.getString(cursor
						.getColumnIndexOrThrow(DATE));
				int read = cursor.getInt(cursor
						.getColumnIndexOrThrow(READ));
				int msg_type = cursor.getInt(cursor
						.getColumnIndexOrThrow(MSG_TYPE));
				PrivateMsgModel sms = new PrivateMsgModel();
				sms.setDate(date);
				sms.setText(content);
				sms.setId(_id);
				sms.setMid(mid);
				//消息类型
				sms.setMsgType(msg_type);
				sms.setNumber(number);
				sms.setRead(read);
				sms.setStatus(status);
				sms.setThread_id(thread_id);
				sms.setType(type);
				smsStoreDatas.add(sms);
			}
			// 关闭游标
			cursor.close();
			// Unlike the notification queries, a null callback is allowed here, and the list is
			// then only returned.
			if(responseCallBack != null){
				responseCallBack.onFinished(smsStoreDatas);
			}
		} catch (Exception e) {
			// Failures, including one thrown by onFinished, are reported through onError when a
			// callback exists and are logged, but never rethrown.
			if(responseCallBack != null){
				responseCallBack.onError();
			}
			Log.e(tag, "Error when query TABLE = pirvate_msg", e);
		}
		return smsStoreDatas;
	}

	/**
	 * 插入多条数据.
	 * 
	 * @param msgList
	 */
	@Override
	public boolean insertPrivateMsgThread(List<PrivateMsgModel> msgList) {
		// Stays false for a null list or on any exception. A non-null list commits and returns
		// true even when it is empty or holds only nulls.
		boolean insertSuccess = false;
		if (null != msgList) {
			// One transaction covers the whole list, so either every non-null message is stored or
			// none is.
			sqLiteDatabase.beginTransaction(); // 手动设置开始事务
			try {
				for (PrivateMsgModel bean : msgList) {
					if(null == bean){
						continue;
					}
					// A new ContentValues for each message keeps fields from one row out of the
					// next.
					values = new ContentValues();
					// 发送方或接收方的手机号码
					values.put(NUMBER, bean.getNumber());
					// 短信内容
					values.put(CONTENT, bean.getText());
					// 短信消息Id
					values.put(MID, bean.getMid());
					// 消息类别
					values.put(TYPE, bean.getType());
					// 线程编号
					values.put(THREAD_ID, bean.getThread_id());
					// 状态
					values.put(STATUS, bean.getStatus());
					// 消息时间
					values.put(DATE, bean.getDate());
					//消息类型
					values.put(MSG_TYPE, bean.getMsgType());
					//是否已读
					values.put(READ, bean.getRead());
					// ext_1
					values.put(EXT_1, "");
					// ext_2
					values.put(EXT_2, "");
					// ext_3 
					values.put(EXT_3, "");
					// 开始插入一条数据
					sqLiteDatabase.insert(DB_TABLE_PIRVATE_MSG,
							_ID, values);
					Log.i(tag, "Have inserted data to TABLE = pirvate_msg");
				}
				// 成功完成一次事务
				sqLiteDatabase.setTransactionSuccessful();
				// Set only after every row has been inserted and the transaction has been marked
				// successful.
				insertSuccess = true;
			} catch (Exception e) {
				// Reaching here means setTransactionSuccessful was skipped, so endTransaction
				// rolls back every row of this call and false is returned.
				e.printStackTrace();
			} finally {
				// 结束事务
				sqLiteDatabase.endTransaction();
			}
		}
		return insertSuccess;
	}
	
	/**
	 * 插入一条数据.
	 * 
	 * @param bean
	 */
	@Override
	public boolean insertPrivateMsgThread(PrivateMsgModel bean) {
		boolean insertSuccess = false;
		if (null != bean) {
			values = new ContentValues();
			sqLiteDatabase.beginTransaction(); // 手动设置开始事务
			try {
				// 发送方或接收方的手机号码
				values.put(NUMBER, bean.getNumber());
				// 短信内容
				values.put(CONTENT, bean.getText());
				// 短信消息Id
				values.put(MID, bean.getMid());
				// 消息类别
				values.put(TYPE, bean.getType());
				// 线程编号
				values.put(THREAD_ID, bean.getThread_id());
				// 状态
				values.put(STATUS, bean.getStatus());
				// 消息时间
				values.put(DATE, bean.getDate());
				//消息类型
				values.put(MSG_TYPE, bean.getMsgType());
				//是否已读状态
				values.put(READ, bean.getRead());
				// ext_1
				values.put(EXT_1, "");
				// ext_2
				values.put(EXT_2, "");
				// ext_3 
				values.put(EXT_3, "");
				// 开始插入一条数据
				sqLiteDatabase.insert(DB_TABLE_PIRVATE_MSG,
						_ID, values);
				// 成功完成一次事务
				sqLiteDatabase.setTransactionSuccessful();
				insertSuccess = true;
				Log.i(tag, "Have inserted data to TABLE = pirvate_msg");
			} catch (Exception e) {
				// The exception is printed rather than thrown, so a failed single insert rolls
				// back and returns false.
				e.printStackTrace();
			} finally {
				// 结束事务
				sqLiteDatabase.endTransaction();
			}
		}
		// Covers both a null bean and a failed insert.
		if (!insertSuccess) {
			Log.i(tag, "There is no data was inserted.");
		}
		return insertSuccess;
	}
	
	/**
	 * 删除一条数据.<br>
	 * 根据编号(_ID)删除.
	 * 
	 * @param rowId
	 * @return 删除成功返回 true
	 */
	@Override
	public boolean deleteOneById(String rowId) {
		boolean deleteSuccess = false;
		if (!TextUtils.isEmpty(rowId)) {
			// Matches the _id row key, and the id is passed as a bound argument.
			int result = sqLiteDatabase.delete(
					DB_TABLE_PIRVATE_MSG, _ID + "=?",
					new String[] { rowId });
			Log.i(tag, "Delete one row data in pirvate_msg _id = "
					+ rowId);
			if (result > 0) {
				deleteSuccess = true;
			}
		}
		return deleteSuccess;
	}
	
	/**
	 * 更新一条数据的已读状态.
	 * 
	 * @param bean
	 * @return
	 */
	@Override
	public boolean updateReadStatusById(PrivateMsgModel bean) {
		if (null != bean) {
			Log.i(tag, "update data in pirvate_msg...id = "
					+ bean.getId());
			values = new ContentValues();
			values.put(READ, bean.getRead());
			// The WHERE text quotes the model's int id, so id 5 gives _id='5', and only the read
			// column is written.
			int updateResult = sqLiteDatabase.update(DB_TABLE_PIRVATE_MSG,
					values, _ID + "='" + bean.getId() + "'", null);
			if (updateResult > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除所有数据
	 * 
	 * @return
	 */
	@Override
	public boolean deleteAllDataInTable() {
		// Deletes every row, and any removed row count above zero becomes true.
		int result = sqLiteDatabase.delete(
				DB_TABLE_PIRVATE_MSG, null, null);
		Log.i(tag, "Delete all data in pirvate_msg");
		return 0 < result;
	}

	/**
	 * Returns one thread's messages oldest DATE first, the reverse of queryAllDatas, with the
	 * thread id bound as a string argument. A thread with no rows yields an empty list.
	 */
	@Override
	public List<PrivateMsgModel> queryByThreadId(String thread_id,
			final ResponseCallBack responseCallBack) {
		List<PrivateMsgModel> smsStoreDatas = new ArrayList<PrivateMsgModel>();
		try {
			Log.e(tag, "query TABLE = pirvate_msg, thread_id= "
					+ thread_id);
			Cursor cursor = sqLiteDatabase.query(
					DB_TABLE_PIRVATE_MSG,
					new String[] { _ID, NUMBER, CONTENT, MID, TYPE, THREAD_ID,
							STATUS, DATE, READ, MSG_TYPE, EXT_1, EXT_2, EXT_3  },
							THREAD_ID + " = ? ",
					new String[] { thread_id }, null, null,
					DATE + " ASC");
			int cursorNum = cursor.getCount();
			for (int i = 0; i < cursorNum; i++) {
				cursor.moveToPosition(i);
				int _id = cursor.getInt(cursor
						.getColumnIndexOrThrow(_ID));
				String number = cursor.getString(cursor
						.getColumnIndexOrThrow(NUMBER));
				String content = cursor.getString(cursor
						.getColumnIndexOrThrow(CONTENT));
				String mid = cursor.getString(cursor
						.getColumnIndexOrThrow(MID));
				String type = cursor.getString(cursor
						.getColumnIndexOrThrow(TYPE));
				// Named thread so that it does not shadow the thread_id parameter.
				long thread = cursor.getLong(cursor
						.getColumnIndexOrThrow(THREAD_ID));
				int status = cursor.getInt(cursor
						.getColumnIndexOrThrow(STATUS));
				String date = cursor.getString(cursor
						.getColumnIndexOrThrow(DATE));
				int read = cursor.getInt(cursor
						.getColumnIndexOrThrow(READ));
				int msg_type = cursor.getInt(cursor
						.getColumnIndexOrThrow(MSG_TYPE));
				PrivateMsgModel sms = new PrivateMsgModel();
				sms.setDate(date);
				sms.setText(content);
				sms.setId(_id);
				sms.setMid(mid);
				sms.setMsgType(msg_type);
				sms.setNumber(number);
				sms.setRead(read);
				sms.setStatus(status);
				sms.setThread_id(thread);
				sms.setType(type);
				smsStoreDatas.add(sms);
			}
			// 关闭游标
			cursor.close();
			if(responseCallBack != null){
				responseCallBack.onFinished(smsStoreDatas);
			}

		} catch (Exception e) {
			if(responseCallBack != null){
				responseCallBack.onError();
			}
			Log.e(tag, "Error when query TABLE = pirvate_msg", e);
		}

		return smsStoreDatas;
	}

	/**
	 * 删除某一个私信线程
	 * @param thread_id 私信线程Id
	 */
	@Override
	public boolean deleteByThreadId(String thread_id) {
		boolean deleteSuccess = false;
		// A null or empty thread id returns false without touching the table. Otherwise every
		// message in the thread is removed, and any removal counts as success.
		if (!TextUtils.isEmpty(thread_id)) {
			int result = sqLiteDatabase.delete(
					DB_TABLE_PIRVATE_MSG, THREAD_ID + "=?",
					new String[] { thread_id });
			Log.i(tag, "Delete some row data in pirvate_msg " + thread_id +
					" = " + thread_id);
			if (result > 0) {
				deleteSuccess = true;
			}
		}
		return deleteSuccess;
	}

	/**
	 * 根据一条数据ID,更新私信内容.
	 * 
	 * @param bean
	 * @return
	 */
	@Override
	public boolean updateContentById(PrivateMsgModel bean) {
		// Only the content column is rewritten, and the row is found by _id as in
		// updateReadStatusById.
		if (null != bean) {
			Log.i(tag, "update data in pirvate_msg...id = "
					+ bean.getId());
			values = new ContentValues();
			values.put(CONTENT, bean.getText());
			int updateResult = sqLiteDatabase.update(DB_TABLE_PIRVATE_MSG,
					values, _ID + "='" + bean.getId() + "'", null);
			if (updateResult > 0) {
				return true;
			}
		}
		return false;
	}
	
	/** 返回新的ID
	 */
	@Override
	public int getNewID()
	{
		int nID = 0;
		
		// Gives the largest existing _id, so ids 1, 2 and 7 give 7, not the next free value. An
		// empty table still yields one row, whose value is NULL.
		Cursor c = sqLiteDatabase.rawQuery("select max(_id)from pirvate_msg", null);
		try
		{
			if(c != null)
			{
				if(c.moveToFirst()){
					nID = c.getInt(0);
				}
				// Returning inside the try still runs the finally block, so the cursor is closed
				// on every path that opened one.
				return nID;
			}
		}catch(Exception e){
			// An exception is only printed, and nID keeps whatever value it held, starting from 0.
			e.printStackTrace();
		}finally
		{
			if(c != null)
				c.close();
		}
		
		return nID;
	}
}
