/*
 * Loads every message of one conversation address on a background thread and marks each one read
 * in the database as it is copied. On the UI thread it fills the MessageDialogAdapter and scrolls
 * the list. The isTop flag chooses between replacing the adapter contents and scrolling to the
 * end, or adding the batch and moving the selection to the batch size. The database adapter is
 * opened and closed inside doInBackground.
 */
package com.cn.minelin.jd.view.message.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.ListView;

import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.view.jdspace.InitBlogDataLoadTask;
import com.cn.minelin.jd.view.message.adapter.MessageDialogAdapter;
import com.cn.minelin.jd.view.message.bean.MyMessageBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InitMessageDialogDataLoadTask extends AsyncTask<Void, Void, List<MyMessageBean>> {

	private static final String TAG = InitBlogDataLoadTask.class.getSimpleName();

	private Context context;

	/**
	 * Conversation key passed to JDgetMessagesByAddress; every loaded row belongs to it.
	 */
	private String address;

	private PullToRefreshListView mPullRefreshListView;

	private ListView actualListView;

	private MessageDialogAdapter mAdapter;

	/**
	 * False replaces the contents and scrolls to the end; true appends and selects the position
	 * equal to the loaded batch size.
	 */
	private boolean isTop;

	public InitMessageDialogDataLoadTask(Context context, MessageDialogAdapter adapter, ListView actualListView, PullToRefreshListView mPullRefreshListView, boolean isTop,
			String address) {
		this.context = context;
		this.mAdapter = adapter;
		this.mPullRefreshListView = mPullRefreshListView;
		this.isTop = isTop;
		this.address = address;
		this.actualListView = actualListView;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected List<MyMessageBean> doInBackground(Void... params) {
		List<MyMessageBean> list = new ArrayList<MyMessageBean>();
		MessageDBAdapter dba = new MessageDBAdapter(context);
		dba.open();
		Cursor cur = dba.JDgetMessagesByAddress(this.address);
		while (cur.moveToNext()) {
			MyMessageBean mm = new MyMessageBean();
			mm.setBody(cur.getString(cur.getColumnIndex("body")));
			mm.setDate(cur.getString(cur.getColumnIndex("date")));
			mm.setId(cur.getInt(cur.getColumnIndex("_id")));
			mm.setIsGroup(cur.getInt(cur.getColumnIndex("is_group")));
			mm.setGroupID(cur.getString(cur.getColumnIndex("groupId")));
			mm.setRead(cur.getInt(cur.getColumnIndex("read")));
			mm.setThreadName(cur.getString(cur.getColumnIndex("thread_name")));
			mm.setReceiveJDId(cur.getString(cur.getColumnIndex("address")));

			mm.setReceiveNickName(cur.getString(cur.getColumnIndex("receive_screen")));
			mm.setReceiveHeadImage(cur.getString(cur.getColumnIndex("receive_head_image")));
			mm.setFileSize(cur.getString(cur.getColumnIndex("filesize")));
			mm.setFileKind(cur.getInt(cur.getColumnIndex("file_kind")));
			mm.setUrl(cur.getString(cur.getColumnIndex("url")));
			mm.setThreadId(cur.getInt(cur.getColumnIndex("thread_id")));
			mm.setMsgId(cur.getInt(cur.getColumnIndex("msgId")));

			list.add(mm);
			// Each row is marked read by its _id as soon as it is copied, so the stored read state
			// changes during loading, before anything is shown.
			dba.JDsetMessageReaded1(mm.getId() + "");
		}
		cur.close();
		dba.close();
		return list;
	}

	@Override
	public void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(List<MyMessageBean> result) {
		if (!isTop) {
			mAdapter.clear();
			mAdapter.addList(result);
			mAdapter.notifyDataSetChanged();
			// Selecting getCount() moves the list to its end, showing the newest rows after a full
			// reload.
			actualListView.setSelection(mAdapter.getCount());
		} else {
			mAdapter.addList(result);
			mAdapter.notifyDataSetChanged();
			// In append mode the selection is the batch size, e.g. 15 loaded rows select position
			// 15.
			actualListView.setSelection(result.size());
		}
		// Runs in both branches so the refresh indicator always stops.
		mPullRefreshListView.onRefreshComplete();
		super.onPostExecute(result);
	}

}
