/*
 * Keeps system announcements in the SQLite table notification_list and turns its rows back into
 * NoticeModel objects. The constructor takes the shared DatabaseHelper and one writable database
 * handle, and every method then uses that handle. insert copies the model's getters into columns
 * inside a transaction. The three query methods differ only in their filter on N_HAS_READ (none,
 * '0' or '1'); all of them sort by N_DATE descending, pass the list to a ResponseCallBack and also
 * return it. updateById changes only N_HAS_READ for rows matching N_ID, and the delete methods
 * remove rows by N_ID or clear the table, while the values field is replaced on each insert or
 * update so nothing carries over between calls.
 */
package emp.view.sms.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.emp.merge.model.NoticeModel;

import emp.view.freeExSms.callback.ResponseCallBack;
import emp.view.sms.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 系统公告数据库服务
 */
public class NotificationListDBDataService {

	/**********Table：notification_list*********/
	// 表名
	public static final String DB_TABLE_NOTIFICATION_LIST = "notification_list";

	// id - INTEGER PRIMARY KEY AUTOINCREMENT,
	public static final String _ID = "_id";
	

	// 系统公告标题 - text
	public static final String N_TITLE = "N_TITLE";

	// 系统公告内容  text
	public static final String N_CONTENT = "N_CONTENT";

	// 系统公告发布人  text
	public static final String N_RELEASER = "N_RELEASER";

	// 系统公告类别编号 INTEGER
	public static final String N_TYPE = "N_TYPE";

	// 系统公告编号 INTEGER
	public static final String N_ID = "N_ID";

	// 剔出者公司编号 INTEGER
	public static final String N_COMPANY_ID = "N_COMPANY_ID";
	

	// 系统公告时间 text
	public static final String N_DATE = "N_DATE";
	
	// extension_3 
	public static final String EXT_3 = "ext_3";
	
	// extension_4
	public static final String EXT_4 = "ext_4";
	
	//当前登录用户
	public static final String N_LOGIN_USER = "LOGIN_USER";
	
	//数据是否已读
	public static final String N_HAS_READ = "N_HAS_READ";
	
	/*****************************************/
	
	/**********Fields*********/
	
	// 日志标签
	private static final String tag = NotificationListDBDataService.class.getSimpleName();
	// 数据库帮助类
	private DatabaseHelper dbHelper;
	// 数据库写对象
	private SQLiteDatabase sqLiteDatabase;
	// 待写入的字段值
	private ContentValues values;
	/*****************************************/
	public NotificationListDBDataService(Context context) {
		// 获得数据库帮助对象
		dbHelper = DatabaseHelper.getInstance(context);
		// 获得可写的SQLite数据库对象
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * 插入一条数据
	 * @param bean
	 * @return
	 */
	public boolean insert(NoticeModel bean) {
		// A null model is only logged, and the method returns false without opening a transaction.
		if (null != bean) {
			values = new ContentValues();
			// The transaction wraps a single insert. If any put or the insert throws before
			// setTransactionSuccessful, endTransaction in the finally block rolls it back, and the
			// exception leaves this method instead of producing false.
			sqLiteDatabase.beginTransaction();
			
			try {
				// 标题
				values.put(N_TITLE, bean.getC_title());
				// 内容
				values.put(N_CONTENT, bean.getC_content());
				// 发布人
				values.put(N_RELEASER, bean.getC_mobile());
				// 公告类别
				values.put(N_TYPE, bean.getC_notice_type());
				// 公告编号
				values.put(N_ID, bean.getC_notice_id());

				// Company id, notice time and the other fields are copied from the model
				// unchanged, while ext_3 and ext_4 are filled with empty strings rather than left
				// unset.
				values.put(N_COMPANY_ID, bean.getC_company_id());
				
				// N_DATE is the column every query orders by, so the format of this value decides
				// the order in which notices come back.
				values.put(N_DATE, bean.getC_notice_time());
				
				// ext_3
				values.put(EXT_3, "");
				// ext_4
				values.put(EXT_4, "");
				//当前登录用户
				values.put(N_LOGIN_USER, bean.getLogin_user());
				//是否已读
				values.put(N_HAS_READ, bean.getHas_read());
				// 开始插入一条数据
				sqLiteDatabase.insert(DB_TABLE_NOTIFICATION_LIST,
						_ID, values);
				// 成功完成一次事务
				sqLiteDatabase.setTransactionSuccessful();
			} finally {
				// 结束事务
				sqLiteDatabase.endTransaction();
			}
			// This is reached only when no exception escaped the transaction, and the row id that
			// insert returns plays no part in the true result.
			Log.i(tag, "Have inserted data to TABLE = notification_list");
			return true;
		} else {
			Log.i(tag, "There is no data was inserted.");
		}
		return false;
	}
	
	/**
	 * 查询所有系统公告消息
	 * @return
	 * @throws SQLException
	 */
	public List<NoticeModel> queryAll(final ResponseCallBack responseCallBack)
			throws SQLException {
		// The list is created outside the try, so on an error the caller still gets a list: empty
		// if the query itself failed, or holding the rows mapped before the failure.
		List<NoticeModel> noticeList = new ArrayList<NoticeModel>();
		try {
			// There is no selection, so every row is read newest N_DATE first, and a row with any
			// N_HAS_READ value, including null, appears here.
			Cursor cursor = sqLiteDatabase.query(
					DB_TABLE_NOTIFICATION_LIST,
					new String[] { _ID, N_TITLE,
							N_CONTENT, N_RELEASER, N_TYPE, N_ID, 
							N_COMPANY_ID, N_DATE, N_LOGIN_USER, N_HAS_READ,
							EXT_3, EXT_4 }, 
							null, null, null, null,
					N_DATE + " DESC");
			// Rows are visited by index from 0 to count-1. An empty table gives a count of 0, the
			// loop is skipped and the callback gets an empty list.
			int cursorNum = cursor.getCount();
			for (int i = 0; i < cursorNum; i++) {
				cursor.moveToPosition(i);
				String _id = cursor.getString(cursor
						.getColumnIndexOrThrow(_ID));
				String title = cursor.getString(cursor
						.getColumnIndexOrThrow(N_TITLE));
				String content = cursor.getString(cursor
						.getColumnIndexOrThrow(N_CONTENT));
				String releaser = cursor.getString(cursor
						.getColumnIndexOrThrow(N_RELEASER));
				// Type, notice id and company id are read back with getInt.
				int notice_type = cursor.getInt(cursor
						.getColumnIndexOrThrow(N_TYPE));
				int notice_id = cursor.getInt(cursor
						.getColumnIndexOrThrow(N_ID));
				int company_id = cursor.getInt(cursor
						.getColumnIndexOrThrow(N_COMPANY_ID));
				String notice_time = cursor.getString(cursor
						.getColumnIndexOrThrow(N_DATE));
				String login_user = cursor.getString(cursor
						.getColumnIndexOrThrow(N_LOGIN_USER));
				// The read state comes back as a string, and queryUnfinished and queryHasFinished
				// select on the literal text '0' and '1'.
				String has_read = cursor.getString(cursor
						.getColumnIndexOrThrow(N_HAS_READ));
				NoticeModel obj = new NoticeModel();
				
				// 设置公司编号
				obj.setC_company_id(company_id);
				//内容
				obj.setC_content(content);
				//设置是否已读
				obj.setHas_read(has_read);
				//当前登录用户
				obj.setLogin_user(login_user);
				//发布人
				obj.setC_mobile(releaser);
				
				obj.setC_notice_id(notice_id);
				//时间
				obj.setC_notice_time(notice_time);
				//类型
				obj.setC_notice_type(notice_type);
				//标题
				obj.setC_title(title);
				
				noticeList.add(obj);
			}
			// 关闭游标
			cursor.close();
			// The callback receives the same list object that is returned. responseCallBack is
			// used here without a null check, so callers must pass one.
			responseCallBack.onFinished(noticeList);
		} catch (Exception e) {
			// Any exception inside the try, including one thrown by onFinished, lands here: the
			// callback is told through onError, the error is logged and the method still returns
			// the list.
			responseCallBack.onError();
			Log.e(tag, "Error when query TABLE = notification_list",
					e);
		}
		return noticeList;
	}

	/**
	 * 查询所有未读系统公告消息
	 * @return
	 * @throws SQLException
	 */
	public List<NoticeModel> queryUnfinished(final ResponseCallBack responseCallBack)
			throws SQLException {
		List<NoticeModel> noticeList = new ArrayList<NoticeModel>();
		try {
			// Uses the same columns and order as queryAll, limited to rows whose N_HAS_READ equals
			// '0'. For example, rows with the values '0', '1' and null give only the first one
			// here.
			Cursor cursor = sqLiteDatabase.query(
					DB_TABLE_NOTIFICATION_LIST,
					new String[] { _ID, N_TITLE,
							N_CONTENT, N_RELEASER, N_TYPE, N_ID, 
							N_COMPANY_ID, N_DATE, N_LOGIN_USER, N_HAS_READ,
							EXT_3, EXT_4 }, 
							N_HAS_READ + "='0'", null, null, null,
					N_DATE + " DESC");
			// The row-to-model mapping below repeats queryAll exactly, so a column added there
			// must also be added here and in queryHasFinished.
			int cursorNum = cursor.getCount();
			for (int i = 0; i < cursorNum; i++) {
				cursor.moveToPosition(i);
				String _id = cursor.getString(cursor
						.getColumnIndexOrThrow(_ID));
				String title = cursor.getString(cursor
						.getColumnIndexOrThrow(N_TITLE));
				String content = cursor.getString(cursor
						.getColumnIndexOrThrow(N_CONTENT));
				String releaser = cursor.getString(cursor
						.getColumnIndexOrThrow(N_RELEASER));
				int notice_type = cursor.getInt(cursor
						.getColumnIndexOrThrow(N_TYPE));
				int notice_id = cursor.getInt(cursor
						.getColumnIndexOrThrow(N_ID));
				int company_id = cursor.getInt(cursor
						.getColumnIndexOrThrow(N_COMPANY_ID));
				String notice_time = cursor.getString(cursor
						.getColumnIndexOrThrow(N_DATE));
				String login_user = cursor.getString(cursor
						.getColumnIndexOrThrow(N_LOGIN_USER));
				String has_read = cursor.getString(cursor
						.getColumnIndexOrThrow(N_HAS_READ));
				NoticeModel obj = new NoticeModel();
				
				// 设置公司编号
				obj.setC_company_id(company_id);
				//内容
				obj.setC_content(content);
				//设置是否已读
				obj.setHas_read(has_read);
				//当前登录用户
				obj.setLogin_user(login_user);
				//发布人
				obj.setC_mobile(releaser);
				
				obj.setC_notice_id(notice_id);
				//时间
				obj.setC_notice_time(notice_time);
				//类型
				obj.setC_notice_type(notice_type);
				//标题
				obj.setC_title(title);
				
				noticeList.add(obj);
			}
			// 关闭游标
			cursor.close();
			// As in queryAll, the callback must be non-null and receives the returned list.
			responseCallBack.onFinished(noticeList);
		} catch (Exception e) {
			responseCallBack.onError();
			Log.e(tag, "Error when query TABLE = notification_list",
					e);
		}
		return noticeList;
	}
	

	/**
	 * 查询所有已读系统公告消息
	 * @return
	 * @throws SQLException
	 */
	public List<NoticeModel> queryHasFinished(final ResponseCallBack responseCallBack)
			throws SQLException {
		List<NoticeModel> noticeList = new ArrayList<NoticeModel>();
		try {
			// Limited to rows whose N_HAS_READ equals '1', newest first, so a notice still marked
			// '0' stays out of this list.
			Cursor cursor = sqLiteDatabase.query(
					DB_TABLE_NOTIFICATION_LIST,
					new String[] { _ID, N_TITLE,
							N_CONTENT, N_RELEASER, N_TYPE, N_ID, 
							N_COMPANY_ID, N_DATE, N_LOGIN_USER, N_HAS_READ,
							EXT_3, EXT_4 }, 
							N_HAS_READ + "='1'", null, null, null,
					N_DATE + " DESC");
			int cursorNum = cursor.getCount();
			for (int i = 0; i < cursorNum; i++) {
				cursor.moveToPosition(i);
				String _id = cursor.getString(cursor
						.getColumnIndexOrThrow(_ID));
				String title = cursor.getString(cursor
						.getColumnIndexOrThrow(N_TITLE));
				String content = cursor.getString(cursor
						.getColumnIndexOrThrow(N_CONTENT));
				String releaser = cursor.getString(cursor
						.getColumnIndexOrThrow(N_RELEASER));
				int notice_type = cursor.getInt(cursor
						.getColumnIndexOrThrow(N_TYPE));
				int notice_id = cursor.getInt(cursor
						.getColumnIndexOrThrow(N_ID));
				int company_id = cursor.getInt(cursor
						.getColumnIndexOrThrow(N_COMPANY_ID));
				String notice_time = cursor.getString(cursor
						.getColumnIndexOrThrow(N_DATE));
				String login_user = cursor.getString(cursor
						.getColumnIndexOrThrow(N_LOGIN_USER));
				String has_read = cursor.getString(cursor
						.getColumnIndexOrThrow(N_HAS_READ));
				NoticeModel obj = new NoticeModel();
				
				// 设置公司编号
				obj.setC_company_id(company_id);
				//内容
				obj.setC_content(content);
				//设置是否已读
				obj.setHas_read(has_read);
				//当前登录用户
				obj.setLogin_user(login_user);
				//发布人
				obj.setC_mobile(releaser);
				
				obj.setC_notice_id(notice_id);
				//时间
				obj.setC_notice_time(notice_time);
				//类型
				obj.setC_notice_type(notice_type);
				//标题
				obj.setC_title(title);
				
				noticeList.add(obj);
			}
			// 关闭游标
			cursor.close();
			// Success and error are both reported through the callback, and after an error the
			// returned list is empty or partial.
			responseCallBack.onFinished(noticeList);
		} catch (Exception e) {
			responseCallBack.onError();
			Log.e(tag, "Error when query TABLE = notification_list",
					e);
		}
		return noticeList;
	}
	
	
	/**
	 * 根据id更新系统公告是否已经确认.
	 * 
	 * @param NoticeModel
	 * @return
	 */
	public boolean updateById(NoticeModel NoticeModel) {
		// Null input returns false without touching the table.
		if (null != NoticeModel) {
			Log.i(tag, "update data in notification_list...id = "
					+ NoticeModel.getC_notice_id());
			values = new ContentValues();
			values.put(N_HAS_READ, NoticeModel.getHas_read());
			// The WHERE text is built by quoting the notice id, so id 42 gives N_ID='42'. Only
			// N_HAS_READ is written, and every row carrying that N_ID is updated.
			int updateResult = sqLiteDatabase.update(DB_TABLE_NOTIFICATION_LIST,
					values, N_ID + "='" + NoticeModel.getC_notice_id() + "'",
					null);
			// update returns the number of changed rows, so any match gives true and no match
			// gives false.
			if (updateResult > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除系统消息.<br>
	 * 根据编号(N_ID)删除.
	 * 
	 * @param rowId
	 * @return
	 */
	public boolean deleteById(String rowId) {
		boolean deleteSuccess = false;
		// A null or empty id returns false without running a delete.
		if (!TextUtils.isEmpty(rowId)) {
			// Rows are matched on the announcement number N_ID, not the _id row key, and the id is
			// passed as a bound argument. Several rows sharing that N_ID are all removed.
			int isDelete = sqLiteDatabase.delete(
					DB_TABLE_NOTIFICATION_LIST, N_ID + "=?",
					new String[] { rowId });
			Log.i(tag, "Delete one row data in notification_list N_ID = "
					+ rowId);
			if (isDelete > 0) {
				deleteSuccess = true;
			}
		}
		return deleteSuccess;
	}

	/**
	 * 删除所有数据
	 * 
	 * @return
	 */
	public boolean deleteAll() {
		// A null where clause deletes every row and returns how many were removed, so an already
		// empty table reports false.
		int isDelete = sqLiteDatabase.delete(
				DB_TABLE_NOTIFICATION_LIST, null, null);
		Log.i(tag, "Delete all data in notification_list");
		return 0 < isDelete;
	}
}
