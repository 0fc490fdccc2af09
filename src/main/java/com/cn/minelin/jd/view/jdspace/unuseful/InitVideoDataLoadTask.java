/*
 * Fills the video list the same way. After a one-second pause off the UI thread, it builds
 * VideoBeans with fixed name, size, time and icon URL text. On the UI thread it hands them to
 * JDSpaceVideoAdapter and stops the pull-to-refresh indicator. Unlike the photo task, the list is
 * flat, with one bean per row.
 */
package com.cn.minelin.jd.view.jdspace.unuseful;

import android.content.Context;
import android.os.AsyncTask;

import com.cn.minelin.jd.view.jdspace.InitBlogDataLoadTask;
import com.cn.minelin.jd.view.jdspace.bean.VideoBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InitVideoDataLoadTask extends AsyncTask<Void, Void, List<VideoBean>> {
    private static final String TAG = InitBlogDataLoadTask.class.getSimpleName();
    private Context context;
    private JDSpaceVideoAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * When true, onPostExecute clears the adapter first, so the six new entries replace the old
     * ones; otherwise they are appended after them.
     */
    private boolean firstTime;

    public InitVideoDataLoadTask(Context context, JDSpaceVideoAdapter mAdapter,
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
    protected List<VideoBean> doInBackground(Void... arg0) {
        try {
            // An interruption is swallowed and the result is produced anyway.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // do nothing
        }
        List<VideoBean> list = new ArrayList<VideoBean>();
        // Two passes of three beans give six rows, whose names end in 1, 2, 3 and then repeat.
        for (int i = 0; i < 2; i++) {
            VideoBean pb1 = new VideoBean();
            pb1.setName("空间视频1");
            pb1.setSize("28.5MB");
            pb1.setTime("2013-5-26 11:08");
            pb1.setIconUrl("https://lh6.googleusercontent.com/-f0NJR6-_Thg/T3R4mNex2wI/AAAAAAAAAFI/45oug4VE8MI/s1024/sample_image_04.jpg");
            list.add(pb1);
            VideoBean pb2 = new VideoBean();
            pb2.setName("空间视频2");
            pb2.setSize("28.5MB");
            pb2.setTime("2013-5-26 11:08");
            pb2.setIconUrl("https://lh3.googleusercontent.com/-n-xcJmiI0pg/T3R4mkSchHI/AAAAAAAAAFU/EoiNNb7kk3A/s1024/sample_image_05.jpg");
            list.add(pb2);
            VideoBean pb3 = new VideoBean();
            pb3.setName("空间视频3");
            pb3.setSize("28.5MB");
            pb3.setTime("2013-5-26 11:08");
            pb3.setIconUrl("https://lh3.googleusercontent.com/-X43vAudm7f4/T3R4nGSChJI/AAAAAAAAAFk/3bna6D-2EE8/s1024/sample_image_06.jpg");
            list.add(pb3);
        }
        return list;
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(List<VideoBean> result) {
        if(firstTime) {
            mAdapter.clear();
        }
        // Runs on the UI thread, so the adapter is updated and redrawn before onRefreshComplete
        // hides the indicator.
        mAdapter.addList(result);
        mAdapter.notifyDataSetChanged();
        // Call onRefreshComplete when the list has been refreshed.
        mPullRefreshListView.onRefreshComplete();
        super.onPostExecute(result);
    }

}
