package com.cn.minelin.jd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 话题组(多人聊天室)及其成员
 */
public class MessageMultiDBAdapter extends JDDBAdapter {

	public MessageMultiDBAdapter(Context context) {
		super(context, "message_multi");
	}

	public long insert(String groupId, String groupName, String jdid, String userName,
			String nickName, String userImg, int ifCreator, String other) {
		ContentValues values = new ContentValues();
		values.put("group_id", groupId);
		values.put("group_name", groupName);
		values.put("jdid", jdid);
		values.put("user_name", userName);
		values.put("nick_name", nickName);
		values.put("user_img", userImg);
		values.put("if_creator", ifCreator);
		values.put("other", other);
		return database().insert(table, null, values);
	}

	public Cursor getOneMemberByGroupIdAndJdid(String groupId, String jdid) {
		return database().query(table, null, "group_id=? AND jdid=?",
				new String[] { groupId, jdid }, null, null, null);
	}

	/** 我所在的各话题组 */
	public Cursor getDistinctByGroupId() {
		return database().query(true, table, new String[] { "group_id" }, null,
				null, null, null, null, null);
	}

	/** 一个话题组的记录(group_id, group_name, 成员) */
	public Cursor getClassId(String groupId) {
		return database().query(table, null, "group_id=?", new String[] { groupId },
				null, null, "_id");
	}
}
