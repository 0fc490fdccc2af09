/*
 * Background task that waits one second, appends two fixed titles to its list and hands that list
 * to the special-topic adapter on the UI thread, then ends the pull-to-refresh animation.
 */
package com.cn.minelin.jd.view.home;

import android.content.Context;
import android.os.AsyncTask;

import com.cn.minelin.jd.view.home.adapter.JDSpecialtopicAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InitSpecialtopicLoadTask extends AsyncTask<Void, Void, List<String>> {
	private static final String TAG = InitSpecialtopicLoadTask.class.getSimpleName();
	
	
	private Context context;
	private List<String> list = new ArrayList<String>();
	private boolean firstTime;
	private JDSpecialtopicAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	
	public InitSpecialtopicLoadTask(Context context ,JDSpecialtopicAdapter mAdapter, PullToRefreshListView mPullRefreshListView) {
		this.context = context;
		this.mAdapter = mAdapter;
		this.mPullRefreshListView = mPullRefreshListView;
		this.firstTime = firstTime;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected List<String> doInBackground(Void... params) {
		try {
			// An interrupt just ends the pause early, and the list is still filled.
			Thread.sleep(1 * 1000);
		} catch (InterruptedException e) {
		}
		
		// The titles are appended to the field list, so any entries supplied through setList stay
		// in front of them.
		list.add("网上营业厅");
		list.add("手机音乐");
		
		return list;
	}

	public void onProgressUpdate(Void... values) {
		if (!this.isCancelled()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(List<String> result) {
		// onRefreshComplete runs after the adapter has the new items, so the refresh spinner stops
		// once the data is in place.
		mAdapter.addList(result);
		mPullRefreshListView.onRefreshComplete();
		super.onPostExecute(result);
	}

}
