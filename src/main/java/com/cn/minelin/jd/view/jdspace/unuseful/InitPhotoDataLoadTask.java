/*
 * Loads the photo list. On a background thread, doInBackground waits about one second and builds
 * five rows of three PhotoBeans, each holding a fixed image URL. Then onPostExecute, on the UI
 * thread, passes the rows to JDSpacePhotoAdapter and ends the pull-to-refresh indicator.
 */
package com.cn.minelin.jd.view.jdspace.unuseful;

import android.content.Context;
import android.os.AsyncTask;

import com.cn.minelin.jd.view.jdspace.InitBlogDataLoadTask;
import com.cn.minelin.jd.view.jdspace.bean.PhotoBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InitPhotoDataLoadTask extends
        AsyncTask<Void, Void, List<PhotoBean[]>> {
    private static final String TAG = InitBlogDataLoadTask.class
            .getSimpleName();
    private Context context;
    private JDSpacePhotoAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * When true, the adapter is emptied before the new rows are added, so they replace the old
     * ones; when false, they are appended.
     */
    private boolean firstTime;

    public InitPhotoDataLoadTask(Context context, JDSpacePhotoAdapter mAdapter,
            PullToRefreshListView mPullRefreshListView, boolean firstTime) {
        this.context = context;
        this.mAdapter = mAdapter;
        this.mPullRefreshListView = mPullRefreshListView;
        this.firstTime = firstTime;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected List<PhotoBean[]> doInBackground(Void... arg0) {
        // An interrupt only cuts the wait short; the list is still built and returned.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // do nothing
        }
        List<PhotoBean[]> list = new ArrayList<PhotoBean[]>();
        // Each list entry is one row of three beans, so five passes give 5 rows and 15 photos.
        for (int i = 0; i < 5; i++) {
            PhotoBean pb1 = new PhotoBean();
            pb1.setUrl("https://lh6.googleusercontent.com/-jZgveEqb6pg/T3R4kXScycI/AAAAAAAAAE0/xQ7CvpfXDzc/s1024/sample_image_01.jpg");
            PhotoBean pb2 = new PhotoBean();
            pb2.setUrl("https://lh4.googleusercontent.com/-K2FMuOozxU0/T3R4lRAiBTI/AAAAAAAAAE8/a3Eh9JvnnzI/s1024/sample_image_02.jpg");
            PhotoBean pb3 = new PhotoBean();
            pb3.setUrl("https://lh5.googleusercontent.com/-SCS5C646rxM/T3R4l7QB6xI/AAAAAAAAAFE/xLcuVv3CUyA/s1024/sample_image_03.jpg");
            PhotoBean[] pbs = { pb1, pb2, pb3 };
            list.add(pbs);
        }
        return list;
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(List<PhotoBean[]> result) {
        if (firstTime) {
            mAdapter.clear();
        }
        // The adapter is changed and redrawn before onRefreshComplete hides the indicator.
        mAdapter.addList(result);
        mAdapter.notifyDataSetChanged();
        // Call onRefreshComplete when the list has been refreshed.
        mPullRefreshListView.onRefreshComplete();
        super.onPostExecute(result);
    }

}
