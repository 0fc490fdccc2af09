/*
 * Delivers a list that was already handed to the task into a JDSchoolOverViewAdapter on the UI
 * thread, then ends the pull-to-refresh animation. doInBackground does no loading of its own. It
 * returns whatever list the task holds when it runs. onPostExecute then either replaces or extends
 * the adapter contents, depending on firstTime.
 */
package com.cn.minelin.jd.view.schoolmagazine;

import android.content.Context;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbebex.bean.SchoolMagazine;

import java.util.List;

/**
 * 学校概述视图数据加载
 * 
 * 
 */
public class InitSchoolOverViewLoadTask extends AsyncTask<Void, Void, List<SchoolMagazine>> {
	private static final String TAG = InitSchoolOverViewLoadTask.class
			.getSimpleName();
	private String ACTION1 = "com.jd.cxb.GetSchoolMagazine.back.action";

	private Context context;
	
	private JDSchoolOverViewAdapter mAdapter;
	
	private boolean firstTime;

	private PullToRefreshListView mPullRefreshListView;
	
	private List<SchoolMagazine> schoollist;
	
	public List<SchoolMagazine> getList() {
		return schoollist;
	}

	/**
	 * A new list only reaches the adapter if it is set before execute, because doInBackground
	 * reads this field when the task runs.
	 */
	public void setList(List<SchoolMagazine> list) {
		this.schoollist = list;
	}
	
	public InitSchoolOverViewLoadTask(Context context,
			JDSchoolOverViewAdapter adapter,
			PullToRefreshListView mPullRefreshListView, boolean firstTime,List<SchoolMagazine> list) {
		this.context = context;
		this.mAdapter = adapter;
		this.mPullRefreshListView = mPullRefreshListView;
		this.firstTime = firstTime;
		this.schoollist = list;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected List<SchoolMagazine> doInBackground(Void... params) {
		// The work here is just returning the stored list, so a null list reaches onPostExecute
		// and is passed to addList as null.
		return schoollist;
	}

	@Override
	public void onProgressUpdate(Void... values) {
		if (!isCancelled()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(List<SchoolMagazine> result) {
		// When firstTime is true, the result replaces what the adapter holds. When it is false,
		// the result is appended, so 10 shown rows plus 5 loaded rows give 15.
		if (firstTime) {
			mAdapter.clear();
		}
		mAdapter.addList(result);
		mAdapter.notifyDataSetChanged();
		// The refresh indicator is cleared only after the adapter has been updated, so the list
		// already shows the new rows when it stops.
		mPullRefreshListView.onRefreshComplete();
		super.onPostExecute(result);
	}
}
