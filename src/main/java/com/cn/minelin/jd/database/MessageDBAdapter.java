package com.cn.minelin.jd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 交点消息记录. thread_id: 0 我发出的, 1 收到的; address: 对方jdid或分组编号;
 * is_group: 0 私聊, 其他为分组类型; read: 0 未读
 */
public class MessageDBAdapter extends JDDBAdapter {

	public MessageDBAdapter(Context context) {
		super(context, "message");
	}

	public long JDinsertMessage(int threadId, String jdid, String address, String date,
			int read, String body, int fileKind, String url, String msgId, String fileSize,
			String fileExt, String coefficient, String screen, String receiveScreen,
			String receiveHeadImage, int isGroup, String groupId, String threadName) {
		ContentValues values = new ContentValues();
		values.put("thread_id", threadId);
		values.put("jdid", jdid);
		values.put("address", address);
		values.put("date", date);
		values.put("read", read);
		values.put("body", body);
		values.put("file_kind", fileKind);
		values.put("url", url);
		values.put("msgId", msgId);
		values.put("filesize", fileSize);
		values.put("file_ext", fileExt);
		values.put("coefficient", coefficient);
		values.put("screen", screen);
		values.put("receive_screen", receiveScreen);
		values.put("receive_head_image", receiveHeadImage);
		values.put("is_group", isGroup);
		values.put("groupId", groupId);
		values.put("thread_name", threadName);
		return database().insert(table, null, values);
	}

	/** 我的各个对话(address), 最近的在前 */
	public Cursor JDgetDistinctByAddress(String jdid) {
		return database().rawQuery("SELECT address, MAX(_id) AS last FROM " + table
				+ " WHERE jdid=? GROUP BY address ORDER BY last DESC", new String[] { jdid });
	}

	/** 一个对话的全部消息, 按先后 */
	public Cursor JDgetMessagesByAddress(String address) {
		return database().query(table, null, "address=?", new String[] { address },
				null, null, "_id");
	}

	public int JDsetMessageReaded1(String id) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		return database().update(table, values, "_id=?", new String[] { id });
	}

	public int JDdeleteMessage(int id) {
		return database().delete(table, "_id=?", new String[] { String.valueOf(id) });
	}

	/** 删除一个对话 */
	public int JDdeleteMessageDialog(String address) {
		return database().delete(table, "address=?", new String[] { address });
	}
}
