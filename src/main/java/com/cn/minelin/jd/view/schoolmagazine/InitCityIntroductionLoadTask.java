/*
 * Delivers a prepared list of city-introduction entries to JDCityIntroductionAdapter through an
 * AsyncTask. doInBackground just returns the list passed to the constructor or to setList.
 * onPostExecute, on the UI thread, optionally clears the adapter, appends the result, refreshes
 * and completes the pull-to-refresh.
 */
package com.cn.minelin.jd.view.schoolmagazine;

import android.content.Context;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbebex.bean.SchoolMagazine;

import java.util.List;

/**
 * 城市视图数据加载
 * 
 */
public class InitCityIntroductionLoadTask extends AsyncTask<Void, Void, List<SchoolMagazine>> {
	private static final String TAG = InitCityIntroductionLoadTask.class.getSimpleName();

	private Context context;
	
	private JDCityIntroductionAdapter mAdapter;
	
	private boolean firstTime;
	
	private PullToRefreshListView mPullRefreshListView;
	
	private List<SchoolMagazine> schoollist;
	
	public List<SchoolMagazine> getList() {
		return schoollist;
	}

	public void setList(List<SchoolMagazine> list) {
		this.schoollist = list;
	}

	public InitCityIntroductionLoadTask(Context context,
			JDCityIntroductionAdapter adapter,
			PullToRefreshListView mPullRefreshListView, boolean firstTime,List<SchoolMagazine> list) {
		this.context = context;
		this.mAdapter = adapter;
		this.mPullRefreshListView = mPullRefreshListView;
		this.firstTime = firstTime;
		this.schoollist = list ;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected List<SchoolMagazine> doInBackground(Void... params) {
		// No fetching happens here. The work was done by whoever built the list, and this only
		// moves it to onPostExecute.
		return schoollist;
	}

	@Override
	public void onProgressUpdate(Void... values) {
		// Skips the refresh once the task has been cancelled.
		if (!isCancelled()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(List<SchoolMagazine> result) {
		// firstTime turns the update into a replace; otherwise new entries are appended to the
		// ones already shown.
		if (firstTime) {
			mAdapter.clear();
		}
		mAdapter.addList(result);
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();
		super.onPostExecute(result);
	}
}
