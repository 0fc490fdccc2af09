/*
 * Shows download tasks in a list with two tabs: unfinished tasks taken from the shared in-memory
 * list in DownloadParams, and finished tasks fetched from the master database service. Database
 * loads run on a new thread, and their callbacks switch to the UI thread to build a fresh adapter.
 * While the screen is resumed, a broadcast receiver listens for download state changes and
 * refreshes the unfinished list. The displayLable field records the current tab and decides which
 * loader onResume and the radio group call, and touches set a shared flag in DownloadParams.
 */
package com.selvonix.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.emp.merge.application.MyApplication;
import com.selvonix.download.adapter.DownloadTaskListAdapter;
import com.selvonix.download.callback.ResponseCallBack;
import com.selvonix.download.model.DownloadInfo;
import com.selvonix.download.model.DownloadParams;
import com.selvonix.download.util.MyComparator;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表界面.
 * 
 * <ul>
 * 
 * <li>notifityAdapterDataHaveChanged();通知Adapter去更新界面.</li>
 * 
 * <li>registerDownloadReceiver();注册下载广播.</li>
 * 
 * <li>unregisterDownloadReceiver();注销下载广播.</li>
 * 
 * <li>DownloadReceiver();下载广播接收者</li>
 * 
 * </ul>
 * 
 * 
 * 
 */
public class DownloadTaskListActivity extends Activity {

	public static final String tag = DownloadTaskListActivity.class
			.getSimpleName();

	private DownloadTaskListAdapter dTaskListAdapter = null;
	private ListView listView = null;
	private ImageButton backButton = null;
	private RadioGroup mRadioGroup;

	private DownloadReceiver downloadReceiver = null;

	/**
	 * Scratch list that getDownloadUnfinishedItems creates, fills and then drops on every call; it
	 * holds nothing between calls.
	 */
	private List<DownloadInfo> removeListDownloadInfos = null;//用于移除完成状态的下载条目
	private List<DownloadInfo> needShowListDownloadInfos = null;//界面显示的数据
	/**
	 * Kept across pause and resume, so coming back to the screen reloads whichever tab was last
	 * chosen.
	 */
	private int displayLable = 1;// 1下载中2下载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so these two
		// calls must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设定无标题
		setContentView(R.layout.download_task_list);
	}

	/**
	 * 获取下载中数据
	 */
	private void loadUnfinishedDownloadInfos() {
		// The filter below removes finished items from the list it is given, which here is the
		// shared global list itself, so finished entries also leave
		// DownloadParams.globalDownloadInfos.
		if (DownloadParams.globalDownloadInfos != null) {
			needShowListDownloadInfos = DownloadParams.globalDownloadInfos;
			needShowListDownloadInfos = getDownloadUnfinishedItems(needShowListDownloadInfos);
			dTaskListAdapter = new DownloadTaskListAdapter(
					DownloadTaskListActivity.this, 0,
					needShowListDownloadInfos);
			listView.setAdapter(dTaskListAdapter);
		} else {
			// The list is not in memory yet, so it is read off the main thread; only the
			// callback's UI-thread block touches the views.
			new Thread(new Runnable() {
				@Override
				public void run() {
					MyApplication
							.getInstance()
							.getMasterDBService()
							.loadAllDownloadInfos(
									new com.selvonix.download.callback.ResponseCallBack() {
										@Override
										public void onFinished(Object object) {
											// Stored before the UI hop, so later broadcasts that
											// arrive through notifityAdapterDataHaveChanged find a
											// non-null list.
											DownloadParams.globalDownloadInfos = (List<DownloadInfo>) object;
											runOnUiThread(new Runnable() {
												public void run() {
													needShowListDownloadInfos = DownloadParams.globalDownloadInfos;
													needShowListDownloadInfos = getDownloadUnfinishedItems(needShowListDownloadInfos);
													dTaskListAdapter = new DownloadTaskListAdapter(
															DownloadTaskListActivity.this,
															0,
															needShowListDownloadInfos);
													listView.setAdapter(dTaskListAdapter);
												}
											});
										}
									});
				}
			}).start();
		}
	}

	/**
	 * 获取下载完成数据
	 */
	private void loadHasFinishedDownloadInfos() {
		// Always reads from the database, because finished entries are not kept in the shared list
		// once they have been filtered out of it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyApplication
						.getInstance()
						.getMasterDBService()
						.loadHasFinishedDownloadInfos(
								new com.selvonix.download.callback.ResponseCallBack() {
									@Override
									public void onFinished(
											Object obj) {
										final List<DownloadInfo> finisheDownloadInfos = (List<DownloadInfo>) obj;
										runOnUiThread(new Runnable() {
											public void run() {
												dTaskListAdapter = new DownloadTaskListAdapter(
														DownloadTaskListActivity.this,
														0, finisheDownloadInfos);
												listView.setAdapter(dTaskListAdapter);
												// Sorts the list and pushes it again, but only if
												// the finished tab is still selected when this runs
												// on the UI thread.
												notifityAdapterDataHaveChangedForDownloadFinished(finisheDownloadInfos);
											}
										});
									}
								});
			}
		}).start();
	}

	/**
	 * 初始化事件事件
	 */
	private void bindListeners() {
		// Called on every onResume, so these listeners are replaced each time, not added a second
		// time.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// Each tab switch sets displayLable before loading, so the refresh methods
						// can tell which tab owns the adapter.
						case R.id.radiobutton_downloading:
							displayLable = 1;
							loadUnfinishedDownloadInfos();
							break;
						case R.id.radiobutton_download_finished:
							displayLable = 2;
							loadHasFinishedDownloadInfos();
							break;
						}
					}
				});
	}

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, DownloadTaskListActivity.class);
		return intent;
	}

	@Override
	protected void onResume() {
		Log.i(tag, "onResume");

		// Views are looked up again on each resume, before the loaders and bindListeners use them.
		listView = (ListView) findViewById(R.id.download_task_list_view);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_download_status_lable);
		switch (displayLable) {
		case 1:
			loadUnfinishedDownloadInfos();
			break;
		case 2:
			loadHasFinishedDownloadInfos();
			break;
		// Any value other than 1 or 2 falls back to the unfinished tab.
		default:
			loadUnfinishedDownloadInfos();
			break;
		}

		bindListeners();
		// Paired with unregisterDownloadReceiver in onPause, so broadcasts are only handled while
		// the screen is in the foreground.
		registerDownloadReceiver();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(tag, "onPause");
		unregisterDownloadReceiver();
		// Sets a fade for the screen transition that goes with this pause.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		super.onPause();
	}

	/**
	 * 主要用于下载中,和正在下载状态
	 */
	private void notifityAdapterDataHaveChanged() {
		// Does nothing until an adapter exists and the shared list is loaded, so broadcasts that
		// come before the first load are ignored.
		if (dTaskListAdapter != null && DownloadParams.globalDownloadInfos != null) {
			needShowListDownloadInfos = DownloadParams.globalDownloadInfos;
			needShowListDownloadInfos = getDownloadUnfinishedItems(needShowListDownloadInfos);
			// Sorting and pushing data hold the activity's lock, the same lock used by the
			// finished-tab refresh.
			synchronized (this) {
				MyComparator.sortList(needShowListDownloadInfos);
				// When the finished tab is showing, the sort still happens, but the adapter is
				// left alone so broadcasts do not replace the finished list.
				if (displayLable == 1) {
					dTaskListAdapter.setAdapterData(needShowListDownloadInfos);
				}
			}
		}
	}

	/**
	 * 主要用于下载完成
	 * @param listFinishedDownloadInfos
	 */
	private void notifityAdapterDataHaveChangedForDownloadFinished(List<DownloadInfo> listFinishedDownloadInfos) {
		if (dTaskListAdapter != null && listFinishedDownloadInfos != null) {
			synchronized (this) {
				MyComparator.sortList(listFinishedDownloadInfos);
				if (displayLable == 2) {
					dTaskListAdapter.setAdapterData(listFinishedDownloadInfos);
				}
			}
		}
	}

	/**
	 * 获取未完成的下载条目
	 */
	private List<DownloadInfo> getDownloadUnfinishedItems(
			List<DownloadInfo> listDownloadInfos) {
		try {
			removeListDownloadInfos = new ArrayList<DownloadInfo>();
			// Example: [A status 1, B status 4, null] becomes [A, null]; null entries are skipped
			// by the check and so are kept.
			for (DownloadInfo downloadInfo : listDownloadInfos) {
				// 状态4为下载完成
				if (downloadInfo != null
						&& downloadInfo.getDownloadStatus() == 4) {
					removeListDownloadInfos.add(downloadInfo);
				}
			}
			// Changes the passed list in place through removeAll, which matches by equals, and
			// returns that same object.
			listDownloadInfos.removeAll(removeListDownloadInfos);
			removeListDownloadInfos.clear();
			removeListDownloadInfos = null;
			return listDownloadInfos;
		} catch (Exception e) {
			Log.e(tag, "Error when getDownloadUnfinishedItems");
		}
		return listDownloadInfos;
	}

	/**
	 * Created on the main thread, so the reset runnable runs on the main thread.
	 */
	private Handler toucHandler = new Handler();
	private Runnable touchRunnable = new Runnable() {
		@Override
		public void run() {
			DownloadParams.isTouchListView = false;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Sets the shared touch flag when a finger goes down anywhere on the screen, not only
			// on the list.
			DownloadParams.isTouchListView = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Queued resets are never removed, so each MOVE adds another one; the earliest of them
			// clears the flag 200 ms after it was posted.
			toucHandler.postDelayed(touchRunnable, 200);
			break;
		case MotionEvent.ACTION_UP:
			toucHandler.postDelayed(touchRunnable, 200);
			break;
		}
		// The event is still passed on after this, so the normal touch handling of the list is
		// unchanged.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 注册下载广播
	 */
	private void registerDownloadReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadReceiver.BROADCAST_INTENT_ACTION_CXDOWNLOAD);
		// A new receiver is created on each resume; onPause unregisters the one stored here.
		downloadReceiver = new DownloadReceiver();
		registerReceiver(downloadReceiver, filter);
	}

	/**
	 * 注销下载广播
	 */
	private void unregisterDownloadReceiver() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
	}

	/**
	 *广播 接收
	 * 当文件下载状态改变的时候，执行通知Adapter更新UI
	 */
	public class DownloadReceiver extends BroadcastReceiver {

		/**
		 * This is the only action the receiver is registered for; the ACTION_ constants below are
		 * extra keys, not intent actions.
		 */
		public static final String BROADCAST_INTENT_ACTION_CXDOWNLOAD = "broadcast_intent_action_cxdownload";

		public static final String ACTION_DOWNLOAD_START = "action_download_start";
		public static final String ACTION_DOWNLOAD_WAITING = "action_download_waiting";
		public static final String ACTION_DOWNLOAD_CONTINUE_START = "action_download_continue_start";
		public static final String ACTION_DOWNLOAD_PAUSE = "action_download_pause";
		public static final String ACTION_DOWNLOAD_FINISHED = "action_download_finished";
		public static final String ACTION_DOWNLOADING = "action_downloading";
		public static final String ACTION_DOWNLOAD_FAILED = "action_download_failed";

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each extra key below is checked on its own, so an intent that carries several of
			// them refreshes the adapter once per key found.
			if (intent.getAction().equals(BROADCAST_INTENT_ACTION_CXDOWNLOAD)) {
				DownloadInfo downloadInfo;

				if (intent != null && intent.hasExtra(ACTION_DOWNLOAD_START)) {
					downloadInfo = (DownloadInfo) intent
							.getSerializableExtra(ACTION_DOWNLOAD_START);
					if (downloadInfo != null) {
						notifityAdapterDataHaveChanged();
						Log.i(tag, "onReceive... ACTION_DOWNLOAD_START");
					}
				}

				if (intent != null && intent.hasExtra(ACTION_DOWNLOAD_WAITING)) {
					downloadInfo = (DownloadInfo) intent
							.getSerializableExtra(ACTION_DOWNLOAD_WAITING);
					if (downloadInfo != null) {
						notifityAdapterDataHaveChanged();
						Log.i(tag, "onReceive...  ACTION_DOWNLOAD_WAITING");
					}
				}

				if (intent != null && intent.hasExtra(ACTION_DOWNLOAD_PAUSE)) {
					downloadInfo = (DownloadInfo) intent
							.getSerializableExtra(ACTION_DOWNLOAD_PAUSE);
					if (downloadInfo != null) {
						notifityAdapterDataHaveChanged();
						Log.i(tag, "onReceive...  ACTION_DOWNLOAD_PAUSE");
					}
				}

				if (intent != null
						&& intent.hasExtra(ACTION_DOWNLOAD_CONTINUE_START)) {
					downloadInfo = (DownloadInfo) intent
							.getSerializableExtra(ACTION_DOWNLOAD_CONTINUE_START);
					if (downloadInfo != null) {
						notifityAdapterDataHaveChanged();
						Log.i(tag, "onReceive... ACTION_DOWNLOAD_CONTINUE_START");
					}
				}

				if (intent != null
						&& intent.hasExtra(ACTION_DOWNLOAD_FINISHED)) {
					downloadInfo = (DownloadInfo) intent
							.getSerializableExtra(ACTION_DOWNLOAD_FINISHED);
					if (downloadInfo != null) {
						// A finished download also goes through the unfinished refresh, which
						// filters status 4 items out, so the finished entry drops off the
						// downloading tab.
						notifityAdapterDataHaveChanged();
						Log.i(tag, "onReceive... ACTION_DOWNLOAD_FINISHED");
					}
				}

				if (intent != null && intent.hasExtra(ACTION_DOWNLOADING)) {
					downloadInfo = (DownloadInfo) intent
							.getSerializableExtra(ACTION_DOWNLOADING);
					// Progress updates are not logged, unlike the other states.
					if (downloadInfo != null) {
						// 刷新UI
						notifityAdapterDataHaveChanged();
					}
				}

				if (intent != null && intent.hasExtra(ACTION_DOWNLOAD_FAILED)) {
					downloadInfo = (DownloadInfo) intent
							.getSerializableExtra(ACTION_DOWNLOAD_FAILED);
					if (downloadInfo != null) {
						notifityAdapterDataHaveChanged();
						Log.i(tag, "onReceive... ACTION_DOWNLOAD_FAILED");
					}
				}
			}
		}
	}
}
