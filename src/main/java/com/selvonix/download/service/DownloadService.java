/*
 * Runs downloads as an Android started Service and reacts on a main-thread Handler to the
 * lifecycle messages that HttpAsyncDownloader posts. The static start methods store the context,
 * clear HttpAsyncDownloader.isExistApp and start the service with a DownloadInfo extra;
 * onStartCommand passes that task and downloadHandler to requestDownload. For each event the
 * handler persists the task through the master DB service, mirrors it into
 * DownloadParams.globalDownloadInfos and broadcasts it under one shared action. After a finish,
 * pause, failure or network error it takes the next queued task while the task map has room below
 * MAX_DOWNLOAD_SIZE. stopDownloadService pauses active tasks, cancels running downloaders and
 * stops the service three seconds later.
 */
package com.selvonix.download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.emp.merge.application.MyApplication;
import com.selvonix.download.callback.ResponseCallBack;
import com.selvonix.download.model.DownloadInfo;
import com.selvonix.download.model.DownloadParams;
import com.selvonix.download.util.MyToast;

import emp.view.Login.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {
	
	/**
	 * Senders and onStartCommand must use this same constant for the DownloadInfo extra.
	 */
	public static final String INTENT_KEY_DOWNLAOD_PARAMS = "intent_key_downlaod_params";
	
    private static final String tag = DownloadService.class.getSimpleName();

    /**
     * Static and overwritten by each start method. onStartCommand passes it to requestDownload,
     * while checkWaitDownloadQueue passes the service itself.
     */
    private static Context mContext = null;
    
    /**
     * Holds only the most recently requested task; each start command overwrites it.
     */
    private DownloadInfo downloadInfo = null;

    @Override
    public void onCreate() {
        Log.e(tag, "onCreate");
        super.onCreate();
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "onStartCommand... ");
        
        try {
        	// When the system re-creates the sticky service with a null intent, this line throws,
        	// the catch below logs it, and nothing is requested.
        	downloadInfo = (DownloadInfo)intent.getSerializableExtra(INTENT_KEY_DOWNLAOD_PARAMS);
        	
        	// 请求下载
        	HttpAsyncDownloader.requestDownload(mContext, downloadHandler, downloadInfo);
        	
        } catch (Exception e) {
            Log.e(tag, "Error when in onStartCommand", e);
        }

        // 如果service进程被kill掉，保留service的状态为开始状态，但不保留递送的intent对象。随后系统会尝试重新创建service，
        // 由于服务状态为开始状态，所以创建服务后一定会调用onStartCommand(Intent,int,int)方法。如果没有传递任何开始命令给
        // service，那将获取到null的intent
        return START_STICKY;
    }

    /**
     * Handler，在主线程中运行
     */
    private Handler downloadHandler = new Handler() {
    	
        // Dispatches on msg.what: 5 start, 4 waiting, 2 progress, 1 finished, 3 pause, 6 failed, 7
        // network error, 8 resume. Each case reads its DownloadInfo from the Bundle under its own
        // key, so the key used by the sender must match the one read here.
        @Override
        public void handleMessage(Message msg) {
        	// Shared by the finished, failed, network-error and resume cases; the other cases use
        	// their own final copies because anonymous classes capture them.
        	Bundle bundle = null;
        	DownloadInfo downloadInfo;
        	
            switch (msg.what) {
            case 5:
            	// 开始下载
            	final Bundle bundleS = msg.getData();
            	final DownloadInfo downloadInfoS = (DownloadInfo)bundleS.getSerializable("key_download_start_data");
            	Log.i(tag, "DOWNLOAD_START, url = "+downloadInfoS.getUrl());
            	
            	// When the list already exists, this update happens before the broadcast. When it
            	// is still null, the list loads on a background thread and the entry appears
            	// later.
            	resetGlobalDownloadInfos(downloadInfoS);
            	
            	sendDownloadBroadcast(bundleS, "action_download_start", "key_download_start_data");

            	// 保存信息到数据库
            	new Thread(new Runnable() {

			        @Override
			        public void run() {
			            // Reads the database off the main thread and scans all records for this
			            // URL, ignoring case. It inserts the task, stamped with the current user
			            // name, only when no record matches. If the load returns null, nothing is
			            // inserted.
			            MyApplication.getInstance().getMasterDBService().loadAllDownloadInfos(new ResponseCallBack() {

			                @Override
			                public void onFinished(Object object) {
			                    List<DownloadInfo> lDownloadInfos = (List<DownloadInfo>) object;
			                    boolean hasExist = false;
			                    if (lDownloadInfos != null) {
			                        for (int i = 0; i < lDownloadInfos.size(); i++) {

			                            if (downloadInfoS != null && downloadInfoS.getUrl() != null
			                                    && downloadInfoS.getUrl().equalsIgnoreCase(lDownloadInfos.get(i).getUrl())) {
			                                hasExist = true;
			                                break;
			                            }
			                        }
			                        if (!hasExist) {
			                            // 数据库中不存在，则添加
			                            downloadInfoS.setLoginUserNumber(UserSession.USER_NAME);
			                            MyApplication.getInstance().getMasterDBService()
			                                    .insertDownloadInfo(downloadInfoS);
			                        }
			                    }

			                }
			            });

			        }
			    }).start();
            	break;
            	
            case 4:
            	Log.w(tag, "DOWNLOAD_WAITING");
            	final Bundle bundleW = msg.getData();
            	final DownloadInfo downloadInfoW = (DownloadInfo)bundleW.getSerializable("key_download_waiting_data");
            	// 保存信息到数据库中
            	new Thread(new Runnable() {

			        @Override
			        public void run() {
			            // For a new URL this sets both timestamps and status 2 and inserts the
			            // record; for an existing URL it refreshes the modified time, sets status
			            // 2 and updates the record by URL. Both paths then update the shared list
			            // and broadcast from this background thread, not the main thread.
			            MyApplication.getInstance().getMasterDBService().loadAllDownloadInfos(new ResponseCallBack() {

			                @Override
			                public void onFinished(Object object) {
			                    List<DownloadInfo> lDownloadInfos = (List<DownloadInfo>) object;
			                    boolean hasExist = false;
			                    if (lDownloadInfos != null) {
			                        for (int i = 0; i < lDownloadInfos.size(); i++) {

			                            if (downloadInfoW != null && downloadInfoW.getUrl() != null
			                                    && downloadInfoW.getUrl().equalsIgnoreCase(lDownloadInfos.get(i).getUrl())) {
			                                hasExist = true;
			                                break;
			                            }
			                        }
			                        if (!hasExist) {
			                            // 数据库中不存在，则添加
			                            try {
			                                downloadInfoW.setAddDate(System.currentTimeMillis());
			                                downloadInfoW.setLastModifiedDate(System.currentTimeMillis());
			                                downloadInfoW.setDownloadStatus(2);
			                            } catch (Exception e) {
			                                Log.e(tag, "Error when in DOWNLOAD_WAITING", e);
			                            }
			                            downloadInfoW.setLoginUserNumber(UserSession.USER_NAME);
			                            MyApplication.getInstance().getMasterDBService()
			                                    .insertDownloadInfo(downloadInfoW);

			                            resetGlobalDownloadInfos(downloadInfoW);
			                            // 发送广播
			                            sendDownloadBroadcast(bundleW, "action_download_waiting", "key_download_waiting_data");
			                        } else {
			                            // 数据库中已存在，则更新
			                            downloadInfoW.setLastModifiedDate(System.currentTimeMillis());
			                            downloadInfoW.setDownloadStatus(2);
			                            MyApplication.getInstance().getMasterDBService()
			                                    .updateDownloadInfoByUrl(downloadInfoW, null);
			                            resetGlobalDownloadInfos(downloadInfoW);
			                            // 发送广播
			                            sendDownloadBroadcast(bundleW, "action_download_waiting", "key_download_waiting_data");
			                        }
			                    }

			                }
			            });

			        }
			    }).start();

            	// Runs as soon as the thread is started, before the database work inside it has
            	// finished.
            	Log.w(tag, "DOWNLOAD_WAITING, url = "+downloadInfoW.getUrl());
            	break;
            	
            // Only broadcasts; progress is not written to the database or to globalDownloadInfos
            // here.
            case 2:
            	// 更新进度信息
            	Bundle bundleDownloading = msg.getData();
            	// 发送广播
                sendDownloadBroadcast(bundleDownloading, "action_downloading", "key_download_progress_data");
                
                break;
            // The task leaves downloadTaskMap before checkWaitDownloadQueue runs, because that
            // check compares the map's size with MAX_DOWNLOAD_SIZE; in the other order, the slot
            // just freed would not count.
            case 1:
            	// 结束下载
            	bundle = msg.getData();
            	downloadInfo = (DownloadInfo)bundle.getSerializable("key_download_finished_data");
            	Log.i(tag, "DOWNLOAD_FINISHED, FileSize= "+downloadInfo.getFileSize()+" HaveReadSize= "+downloadInfo.getHaveReadSize()+" url= "+downloadInfo.getUrl());
            	// 如果下载任务表中存在，则移除掉
            	if(downloadInfo != null && MyApplication.downloadTaskMap.containsKey(downloadInfo.getUrl())) {
            		MyApplication.downloadTaskMap.remove(downloadInfo.getUrl());
            		Log.w(tag, "MyApplication.downloadMap.remove url = "+downloadInfo.getUrl());
            	}
            	
            	// 更新数据库
            	MyApplication.getInstance().getMasterDBService().updateDownloadInfoByUrl(downloadInfo, null);
            	// 更新全局变量
            	resetGlobalDownloadInfos(downloadInfo);
            	
            	sendDownloadBroadcast(bundle, "action_download_finished", "key_download_finished_data");

            	// 检查正在等待下载的队列中是否有下载
            	checkWaitDownloadQueue();
            	
            	break;
            // The list update, broadcast and queue check all wait for the database callback.
            // onError still checks the queue, so a failed write does not hold up queued tasks.
            case 3:
            	// 暂停下载
            	final Bundle bundleP = msg.getData();
            	final DownloadInfo downloadInfo1 = (DownloadInfo)bundleP.getSerializable("key_download_pause_data");
            	Log.w(tag, "DOWNLOAD_PAUSE, url = "+downloadInfo1.getUrl());
            	if(downloadInfo1 != null && MyApplication.downloadTaskMap.containsKey(downloadInfo1.getUrl())) {
            		MyApplication.downloadTaskMap.remove(downloadInfo1.getUrl());
            	}
            	// 更新数据库
            	MyApplication.getInstance().getMasterDBService().updateDownloadInfoByUrl(downloadInfo1, new ResponseCallBack() {
					
					@Override
					public void onFinished(Object object) {
						// 更新全局变量
						resetGlobalDownloadInfos(downloadInfo1);
            			
            			sendDownloadBroadcast(bundleP, "action_download_pause", "key_download_pause_data");

						// 检查正在等待下载的队列中是否有下载
						checkWaitDownloadQueue();
					}
					
					@Override
					public void onError() {
						checkWaitDownloadQueue();
					}
				});
            	break;
            // Follows the same steps as the finished case: remove from the task map, update the
            // database and list, broadcast, then try to start a queued task.
            case 6:
            	Log.w(tag, "DOWNLOAD_FAILED");
            	bundle = msg.getData();
            	downloadInfo = (DownloadInfo)bundle.getSerializable("key_download_failed_data");
            	// 如果下载任务表中存在，则移除掉
            	if(downloadInfo != null && MyApplication.downloadTaskMap.containsKey(downloadInfo.getUrl())) {
            		MyApplication.downloadTaskMap.remove(downloadInfo.getUrl());
            		Log.w(tag, "MyApplication.downloadMap.remove url = "+downloadInfo.getUrl());
            	}
            	
            	// 更新数据库
            	MyApplication.getInstance().getMasterDBService().updateDownloadInfoByUrl(downloadInfo, null);
            	// 更新全局变量
            	resetGlobalDownloadInfos(downloadInfo);
            	
            	sendDownloadBroadcast(bundle, "action_download_failed", "key_download_failed_data");

            	// 检查正在等待下载的队列中是否有下载
            	checkWaitDownloadQueue();
            	break;
            	
            // Reads the payload under the progress key and sends no broadcast, so receivers are
            // not told about this event.
            case 7:
            	// 网络错误
            	Log.w(tag, "DOWNLOAD_NETWORK_ERROR");
            	bundle = msg.getData();
            	downloadInfo = (DownloadInfo)bundle.getSerializable("key_download_progress_data");
            	// 如果下载任务表中存在，则移除掉
            	if(downloadInfo != null && MyApplication.downloadTaskMap.containsKey(downloadInfo.getUrl())) {
            		MyApplication.downloadTaskMap.remove(downloadInfo.getUrl());
            		Log.w(tag, "MyApplication.downloadMap.remove url = "+downloadInfo.getUrl());
            	}
            	
            	// 更新数据库
            	MyApplication.getInstance().getMasterDBService().updateDownloadInfoByUrl(downloadInfo, null);
            	// 更新全局变量
            	resetGlobalDownloadInfos(downloadInfo);

            	// 检查正在等待下载的队列中是否有下载
            	checkWaitDownloadQueue();
            	break;
            // Leaves downloadTaskMap alone and does not check the queue; the resumed task keeps
            // its slot.
            case 8:
            	// 断点续传，开始下载
            	bundle = msg.getData();
            	downloadInfo = (DownloadInfo)bundle.getSerializable("key_download_continue_start_data");
            	Log.w(tag, "DOWNLOAD_CONTINUE_START, url = "+downloadInfo.getUrl());
            	
            	// 更新数据库
            	MyApplication.getInstance().getMasterDBService().updateDownloadInfoByUrl(downloadInfo, null);
            	// 更新全局变量
            	resetGlobalDownloadInfos(downloadInfo);
            	
            	sendDownloadBroadcast(bundle, "action_download_continue_start", "key_download_continue_start_data");
            	
            	break;
            }
            
            super.handleMessage(msg);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is used only through startService
        // and stopService.
        return null;
    }

    /**
     * 从某一个DownloadList中开启下载服务
     * @param context
     * @param downloadInfo
     */
    public static void startDownloadServiceFromDownloadList(Context context, DownloadInfo downloadInfo) {
    	if(downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getUrl())) {
    		mContext = context;
    		// 设置HttpAsyncDownloader变量，允许请求是否能够成功
    		HttpAsyncDownloader.isExistApp = false;
    		
    		Intent msgIntent = new Intent(context, DownloadService.class);
    		msgIntent.putExtra(INTENT_KEY_DOWNLAOD_PARAMS, downloadInfo);
    		context.startService(msgIntent);
    		
    	}
    }
    
    /**
     * 开启下载服务
     * @param context
     * @param downloadInfo
     */
    public static void startDownloadService(Context context, DownloadInfo downloadInfo) {
    	if(downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getUrl())) {
    		
    		Log.i(tag, "startDownloadService, url = "+downloadInfo.getUrl());
    		mContext = context;
    		
    		// 先检查urlString是否之前已经下载过
    		int checkResult = DownloadParams.getDownloadStatusByUrl(downloadInfo.getUrl());
    		switch(checkResult) {
    		case 0:
    			MyToast toast = new MyToast(mContext);
    			toast.show(mContext.getString(R.string.download_alert_has_exist_task));
    			break;
    		case 1:
    			MyToast toast2 = new MyToast(mContext);
    			toast2.show(mContext.getString(R.string.download_alert_has_finished));
    			break;
    		case -1:
    			// 设置HttpAsyncDownloader变量，允许请求是否能够成功
        		HttpAsyncDownloader.isExistApp = false;
    			Intent msgIntent = new Intent(context, DownloadService.class);
    			msgIntent.putExtra(INTENT_KEY_DOWNLAOD_PARAMS, downloadInfo);
    			context.startService(msgIntent);
    			break;
    		}
    		
    	}
    }
    
    /**
     * 关闭下载服务
     * @param context
     */
    public static void stopDownloadService(final Context context) {
    	Log.i(tag, "stopDownloadService..............................");
    	// 设置HttpAsyncDownloader变量，允许请求是否能够成功
		HttpAsyncDownloader.isExistApp = true;
    	// 将waitDownloadQueue与globalDownloadInfos的状态更新到数据库中
    	// 将准备等待下载的任务移除掉
    	if(DownloadParams.waitDownloadQueue != null) {
    		try {
    			Log.i(tag, "need pause waitDownloadQueue, size= "+DownloadParams.waitDownloadQueue.size());
    			
    			// Removals are gathered and applied after the loop, because removing from the
    			// queue during the for-each would throw. Queued tasks with statuses other than 1
    			// or 2 stay in the queue.
    			LinkedList<DownloadInfo> removeList = new LinkedList<DownloadInfo>();
    			for(DownloadInfo downloadInfo : DownloadParams.waitDownloadQueue) {
    				if(downloadInfo.getDownloadStatus() == 1 || downloadInfo.getDownloadStatus() == 2) {
    					
        				downloadInfo.setDownloadStatus(3);
        				MyApplication.getInstance().getMasterDBService().updateDownloadInfoByUrl(downloadInfo, null);
        				removeList.add(downloadInfo);
        				
    				}
    			}
    			
    			// Removes the very instances collected above; DownloadInfo compares by identity
    			// because it does not override equals.
    			DownloadParams.waitDownloadQueue.removeAll(removeList);
    			removeList.clear();
    			
    		} catch(Exception e) {
    			Log.e(tag, "Error when stopDownloadService... then updateDownloadInfoByUrl ",e);
    		}
    	}
    	// 将正在下载的任务更改状态，并存入数据库
    	if(DownloadParams.globalDownloadInfos != null) {
    		try {
    			Log.i(tag, "need pause globalDownloadInfos, size= "+DownloadParams.globalDownloadInfos.size());
    			
    			// Running tasks are marked 3 in memory and in the database, but they stay in the
    			// list so their paused state is still visible.
    			for(DownloadInfo downloadInfo : DownloadParams.globalDownloadInfos) {
    				if(downloadInfo.getDownloadStatus() == 1 || downloadInfo.getDownloadStatus() == 2) {
        				downloadInfo.setDownloadStatus(3);
        				MyApplication.getInstance().getMasterDBService().updateDownloadInfoByUrl(downloadInfo, null);
    				}
    			}
    			
    		} catch(Exception e) {
    			Log.e(tag, "Error when stopDownloadService... then updateDownloadInfoByUrl ",e);
    		}
    	}
    	
    	// 移除任务表中的HttpAsyncDownloader对象
    	try {
    		// Each entry is removed through the iterator before its downloader is cancelled with
    		// true, which leaves the map empty when the loop ends.
    		Iterator<?> iterator = MyApplication.downloadTaskMap.entrySet().iterator();
    		while(iterator.hasNext()) {
    			Map.Entry tempEntry = (Map.Entry)iterator.next();
    			iterator.remove();
    			HttpAsyncDownloader tempDownloader = (HttpAsyncDownloader)tempEntry.getValue();
    			// 取消掉正在下载的任务
    			tempDownloader.cancel(true);
    			if(MyApplication.downloadTaskMap.containsKey(tempEntry.getKey())) {
    				MyApplication.downloadTaskMap.remove(tempEntry.getKey());
            		Log.i(tag, "stopDownloadService, MyApplication.downloadMap.remove url as below:"
            				+" \n"+tempEntry.getKey());
            	}
    			
    		}
    		
    	} catch(Exception e) {
    		Log.e(tag, "Error when stopDownloadService...", e);
    	}
    	
    	// A no-arg Handler binds to the calling thread's Looper, so this must be called from a
    	// thread that has one. The 3000 ms delay keeps the service and downloadHandler alive for
    	// messages posted in that window.
    	Handler h = new Handler();
    	h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent msgIntent = new Intent(context, DownloadService.class);
				// 停止此服务
				context.stopService(msgIntent);
			}
		}, 3000);
    	
    }
    
    /**
     * 保证downloadInfo与globalDownloadInfos中的实例保持同步
     * @param downloadInfo
     */
    private void resetGlobalDownloadInfos(DownloadInfo downloadInfo) {
    	if(downloadInfo != null) {
    		try {
    			if(DownloadParams.globalDownloadInfos != null) {
            		if(downloadInfo != null) {
            			boolean hasExist = false;
                    	for(int i=0; i<DownloadParams.globalDownloadInfos.size(); i++) {
                    		if(downloadInfo.getUrl() != null && downloadInfo.getUrl().equalsIgnoreCase(DownloadParams.globalDownloadInfos.get(i).getUrl())) {
                    			// 存在，则更新globalDownloadInfos
                    			DownloadParams.globalDownloadInfos.remove(i);
                    			DownloadParams.globalDownloadInfos.add(i, downloadInfo);
                    			hasExist = true;
                    			break;
                    		} 
                    	}
                    	if(!hasExist) {
                    		// 不存在，则将downloadInfo加到第一条
                    		DownloadParams.globalDownloadInfos.add(0, downloadInfo);
                    	}
            		}
                } else {
                	// 初始化globalDownloadInfos即DownloadParams.globalDownloadInfos
                	new Thread(new Runnable() {
				        @Override
				        public void run() {
				        	MyApplication.getInstance().getMasterDBService().loadAllDownloadInfos(new ResponseCallBack() {
				                @Override
				                public void onFinished(Object object) {
				                	DownloadParams.globalDownloadInfos = (List<DownloadInfo>)object;
				                	// 将新添加的downloadInfo添加进去
				                	DownloadParams.globalDownloadInfos.add(0, downloadInfo);
				                }
				            });

				        }
				    }).start();
                }
        	} catch(Exception e) {
        		Log.e(tag, "Error when resetGlobalDownloadInfos", e);
        	}
    	}
    	
    }
    
    /**
     * 发送下载的广播
     * @param bundle
     * @param action
     * @param dataKey
     */
    private void sendDownloadBroadcast(Bundle bundle, String action, String dataKey) {
    	if(bundle != null) {
    		DownloadInfo downloadInfo = (DownloadInfo)bundle.getSerializable(dataKey);
    		if(downloadInfo != null) {
    			
    			Intent intent = new Intent();
                intent.setAction("broadcast_intent_action_cxdownload");
                // 发送对象
                intent.putExtra(action, downloadInfo);
                sendBroadcast(intent);
    		}
    	}
    	
    }
    
    /**
     * 检查是否有正在等待下载的队列，若存在，将其取出执行下载
     */
    private void checkWaitDownloadQueue() {
    	if(!HttpAsyncDownloader.isExistApp && MyApplication.downloadTaskMap != null && MyApplication.downloadTaskMap.size() < DownloadParams.MAX_DOWNLOAD_SIZE ) {
			synchronized(DownloadParams.waitDownloadQueue) {
				if(DownloadParams.waitDownloadQueue != null && DownloadParams.waitDownloadQueue.size() > 0) {
					// 依次取出队列中的下载任务
					HttpAsyncDownloader.requestDownload(this, downloadHandler, DownloadParams.waitDownloadQueue.getFirst());
					// 移除此下载项
					DownloadParams.waitDownloadQueue.removeFirst();
				}
				
			}
		}
    }
}
