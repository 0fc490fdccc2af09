/*
 * Builds the message-box list of conversation summaries. On a background thread it asks the
 * message database for each distinct conversation address of the current user, and reads the last
 * row of that address's messages into a MyMessageBean. On the UI thread it hands the list to the
 * MessageBoxAdapter and ends the pull-to-refresh. The database adapter is opened and closed within
 * one doInBackground run, so each execution uses its own connection.
 */
package com.cn.minelin.jd.view.message.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cn.minelin.jd.application.Global;
import com.cn.minelin.jd.database.MessageDBAdapter;
import com.cn.minelin.jd.view.jdspace.InitBlogDataLoadTask;
import com.cn.minelin.jd.view.message.adapter.MessageBoxAdapter;
import com.cn.minelin.jd.view.message.bean.MyMessageBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InitMessageDataLoadTask extends AsyncTask<Void, Void, List<MyMessageBean>> {

	private static final String TAG = InitBlogDataLoadTask.class.getSimpleName();

	private Context context;

	private PullToRefreshListView mPullRefreshListView;

	private MessageBoxAdapter mAdapter;

	/**
	 * Chooses how onPostExecute merges results: true replaces the adapter contents, false appends
	 * to them.
	 */
	private boolean firstTime;

	public InitMessageDataLoadTask(Context context, MessageBoxAdapter adapter,
			PullToRefreshListView mPullRefreshListView, boolean firstTime) {
		this.context = context;
		this.mAdapter = adapter;
		this.mPullRefreshListView = mPullRefreshListView;
		this.firstTime = firstTime;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected List<MyMessageBean> doInBackground(Void... params) {
		List<MyMessageBean> list = new ArrayList<MyMessageBean>();
		MessageDBAdapter dba = new MessageDBAdapter(context);
		dba.open();
		Cursor c;
		// Returns one row per distinct address for the user's jdid, and each row produces one
		// summary bean.
		c = dba.JDgetDistinctByAddress(Global.getApplication().getUser(context)
				.getJdid());

		while (c.moveToNext()) {
			String address = c.getString(c.getColumnIndex("address"));
			Cursor cur = dba.JDgetMessagesByAddress(address);
			// The last row of the per-address query becomes the conversation's preview; that
			// cursor is closed before the next address is read.
			cur.moveToLast();
			MyMessageBean mm = new MyMessageBean();
			mm.setBody(cur.getString(cur.getColumnIndex("body")));
			mm.setDate(cur.getString(cur.getColumnIndex("date")));
			mm.setId(cur.getInt(cur.getColumnIndex("_id")));
			mm.setIsGroup(cur.getInt(cur.getColumnIndex("is_group")));
			mm.setGroupID(cur.getString(cur.getColumnIndex("groupId")));
			mm.setFileKind(cur.getInt(cur.getColumnIndex("file_kind")));
			mm.setRead(cur.getInt(cur.getColumnIndex("read")));
			mm.setReceiveJDId(cur.getString(cur.getColumnIndex("address")));
			mm.setReceiveNickName(cur.getString(cur.getColumnIndex("receive_screen")));
			mm.setReceiveHeadImage(cur.getString(cur.getColumnIndex("receive_head_image")));
			mm.setThreadName(cur.getString(cur.getColumnIndex("thread_name")));
			cur.close();
			list.add(mm);
		}
		c.close();
		dba.close();
		return list;
	}

	@Override
	public void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(List<MyMessageBean> result) {
		// With firstTime false the summaries are appended, so 3 rows already shown plus 3 loaded
		// gives 6 rows.
		if(firstTime){
			mAdapter.clear();
		}
		mAdapter.addList(result);
		mAdapter.notifyDataSetChanged();
		// Ends the refresh indicator only after the adapter holds the new data.
		mPullRefreshListView.onRefreshComplete();
		super.onPostExecute(result);
	}
}
