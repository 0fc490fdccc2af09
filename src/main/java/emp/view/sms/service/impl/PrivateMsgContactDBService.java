/*
 * Keeps a local SQLite table of contacts, each row pairing a phone number with a name. One
 * writable database is taken from the shared helper at construction and used by every call. Reads
 * map rows to PrivateMsgContactModel and also hand the result to an optional callback. Writes fill
 * the shared values field with number, name and empty ext columns, and the update and delete
 * methods return true only when at least one row was affected.
 */
package emp.view.sms.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.PrivateMsgContactModel;

import emp.view.sms.db.DatabaseHelper;
import emp.view.sms.service.IPrivateMsgContactDBService;

import java.util.ArrayList;
import java.util.List;

public class PrivateMsgContactDBService implements IPrivateMsgContactDBService{

	public final static String tag = PrivateMsgContactDBService.class.getSimpleName();
	
	/**
	 * Scratch row shared by the write methods; each one assigns a new instance before filling it.
	 */
	private ContentValues values;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * 表名
	 */
	public static final String DB_TABLE_PIRVATE_MSG_CONTACT = "pirvate_msg_contact";

	public static final String _ID = "_id";
	public static final String NUMBER = "number";//电话号码
	public static final String NAME = "name";//姓名
	/**
	 * The ext columns never hold data in this class: every insert and update writes them as empty
	 * strings, and reads do not copy them.
	 */
	public static final String EXT_1 = "ext_1";//备用字段
	public static final String EXT_2 = "ext_2";//备用字段
	public static final String EXT_3 = "ext_3";//备用字段

	public PrivateMsgContactDBService(Context appContext) {
		
		dbHelper = DatabaseHelper.getInstance(appContext);
		sqLiteDatabase = dbHelper.getWritableDatabase();
		
	}
	/**
	 * 查记录
	 * 
	 * @param responseCallBack
	 * @return
	 */
	@Override
	public List<PrivateMsgContactModel> queryAllDatas(ResponseCallBack responseCallBack) {

		List<PrivateMsgContactModel> list = new ArrayList<PrivateMsgContactModel>();

		try {
			// No orderBy is passed, so the list follows whatever order SQLite returns the rows in.
			Cursor cursor = sqLiteDatabase.query(DB_TABLE_PIRVATE_MSG_CONTACT,
					new String[] { _ID, NUMBER, NAME, EXT_1,EXT_2,EXT_3 }, null, null, null, null,
					null);

			// With zero rows the loop does nothing and an empty list is returned.
			int cursorNum = cursor.getCount();
			for (int i = 0; i < cursorNum; i++) {
				cursor.moveToPosition(i);

				int id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
				String number = cursor.getString(cursor
						.getColumnIndexOrThrow(NUMBER));
				String name = cursor.getString(cursor
						.getColumnIndexOrThrow(NAME));
				
				PrivateMsgContactModel bean = new PrivateMsgContactModel();
				bean.setId(id);
				bean.setNumber(number);
				bean.setName(name);
				
				list.add(bean);
			}
			cursor.close();
			if (responseCallBack != null)
				responseCallBack.onFinished(list);

		} catch (Exception e) {

			// A failure calls onError and returns the rows converted so far.
			if (responseCallBack != null)
				responseCallBack.onError();
			Log.e(tag, "Error when query TABLE = " + DB_TABLE_PIRVATE_MSG_CONTACT, e);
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
	public boolean insertListModel(List<PrivateMsgContactModel> list) {

		boolean isSuccess = false;

		// A null list gives false; an empty list commits an empty transaction and gives true.
		if (list != null) {

			// One transaction covers the whole batch: an exception rolls back every row of this
			// call, while an insert that fails by returning -1 is not checked and the batch still
			// commits.
			sqLiteDatabase.beginTransaction();

			try {

				for (PrivateMsgContactModel bean : list) {

					if (bean != null) {

						values = new ContentValues();

						values.put(NUMBER, bean.getNumber());
						values.put(NAME, bean.getName());
						values.put(EXT_1, "");
						values.put(EXT_2, "");
						values.put(EXT_3, "");
						sqLiteDatabase.insert(DB_TABLE_PIRVATE_MSG_CONTACT, _ID, values);

						Log.i(tag, "Have inserted data to TABLE = " + DB_TABLE_PIRVATE_MSG_CONTACT);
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
	 * @param privateMsgContactModel
	 * @return 新行的rowId，失败时为-1
	 */
	@Override
	public long insertModel(PrivateMsgContactModel privateMsgContactModel) {


		// Stays -1 for a null model or a thrown exception; insert itself also returns -1 when the
		// row cannot be added.
		long rowId = -1;
		if (privateMsgContactModel != null) {

			values = new ContentValues();
			sqLiteDatabase.beginTransaction();
			try {

				values.put(NUMBER, privateMsgContactModel.getNumber());
				values.put(NAME, privateMsgContactModel.getName());
				values.put(EXT_1, "");
				values.put(EXT_2, "");
				values.put(EXT_3, "");
			    rowId = sqLiteDatabase.insert(DB_TABLE_PIRVATE_MSG_CONTACT, _ID, values);
				sqLiteDatabase.setTransactionSuccessful();
				Log.i(tag, "Have inserted data to TABLE = "+ DB_TABLE_PIRVATE_MSG_CONTACT + " rowID= "+rowId);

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

		// A null or empty id returns false without running a delete.
		if (!TextUtils.isEmpty(id)) {

			int isDelete = sqLiteDatabase.delete(DB_TABLE_PIRVATE_MSG_CONTACT, _ID + "=?",
					new String[] { id });

			Log.i(tag, "Delete one row data in " + DB_TABLE_PIRVATE_MSG_CONTACT + " _id = "
					+ id);
			if (isDelete > 0) {
				isSuccess = true;
			}
		}

		return isSuccess;
	}

	/**
	 *
	 *<p>Description: 更新号码和姓名</p> 
	 *@param hasReadModel
	 *@return
	 *@see emp.view.sms.service.IPrivateMsgContactDBService#updateReadStatusById(com.emp.merge.model.PrivateMsgContactModel)
	 */
	@Override
	public boolean updateReadStatusById(PrivateMsgContactModel hasReadModel) {

		boolean isSuccess = false;
		int update = 0;

		if (hasReadModel != null) {

			Log.i(tag, "update data in " + DB_TABLE_PIRVATE_MSG_CONTACT + "...id = "
					+ hasReadModel.getId());

			// Rewrites number and name for the row whose _id matches and resets the three ext
			// columns to empty strings; no read state is stored or changed here.
			values = new ContentValues();
			values.put(NUMBER, hasReadModel.getNumber());
			values.put(NAME, hasReadModel.getName());
			values.put(EXT_1, "");
			values.put(EXT_2, "");
			values.put(EXT_3, "");
			
			// The id is quoted into the where clause, e.g. id 3 gives _id='3'; a null model leaves
			// update at 0 and returns false.
			update = sqLiteDatabase.update(DB_TABLE_PIRVATE_MSG_CONTACT, values, _ID + "='"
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

		// A null where clause removes all rows; returns false when the table was already empty.
		int isDelete = sqLiteDatabase.delete(DB_TABLE_PIRVATE_MSG_CONTACT, null, null);

		Log.i(tag, "Delete all data in " + DB_TABLE_PIRVATE_MSG_CONTACT);

		if (isDelete > 0) {

			isSuccess = true;
		}
		return isSuccess;
	}
	@Override
	public PrivateMsgContactModel queryByNumber(String paramNumber,
			com.emp.merge.callback.ResponseCallBack responseCallBack) {
		PrivateMsgContactModel bean = null;

		try {
			// No ordering is requested, so when a number has several rows, which one comes first
			// is left to SQLite.
			Cursor cursor = sqLiteDatabase.query(DB_TABLE_PIRVATE_MSG_CONTACT,
					new String[] { _ID, NUMBER, NAME, EXT_1,EXT_2,EXT_3 },
					" NUMBER = ? ", new String[] { paramNumber }, null, null,
					null);

			int cursorNum = cursor.getCount();
			// 只取第一条
			if (cursorNum > 0) {
				cursor.moveToPosition(0);

				int id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
				String number = cursor.getString(cursor
						.getColumnIndexOrThrow(NUMBER));
				String name = cursor.getString(cursor
						.getColumnIndexOrThrow(NAME));
				
				bean = new PrivateMsgContactModel();
				bean.setId(id);
				bean.setNumber(number);
				bean.setName(name);
				
				
				 
			}
			cursor.close();
			// No match leaves bean null, and null is passed both to onFinished and back to the
			// caller.
			if (responseCallBack != null)
				responseCallBack.onFinished(bean);
			return bean;
			
		} catch (Exception e) {

			// Any exception calls onError and the method returns null.
			if (responseCallBack != null)
				responseCallBack.onError();
			Log.e(tag, "Error when query TABLE = " + DB_TABLE_PIRVATE_MSG_CONTACT, e);
		}

		return bean;
	}
}
