/*
 * Keeps process-wide static download state and helpers: the shared list of known tasks, a FIFO of
 * tasks waiting for a free slot, the concurrency limit, and the external-storage directory layout.
 * The service fills globalDownloadInfos lazily and pulls from waitDownloadQueue when a slot frees
 * up. The two static helpers look tasks up by URL, one in the in-memory list and one through the
 * application's database service.
 */
package com.selvonix.download.model;

import android.os.Environment;
import android.util.Log;

import com.emp.merge.application.MyApplication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadParams {

    public static final String tag = DownloadParams.class.getSimpleName();
    
    // 当前下载的资源列表
    public static List<DownloadInfo> globalDownloadInfos = null;
    /**
     * The service synchronizes on this list object when it takes the head. The field is not final,
     * so replacing it would break that lock.
     */
    public static LinkedList<DownloadInfo> waitDownloadQueue = new LinkedList<DownloadInfo>();  // 等待下载队列；当超过3条网络请求时，剩余请求放入此队列依次发送网络请求
    /**
     * Compared with the size of MyApplication.downloadTaskMap; a queued task starts only while
     * fewer than this many entries are in the map.
     */
    public static int MAX_DOWNLOAD_SIZE = 3;
    
    /**
     * Appended to the storage root. When no card is mounted the root is "", so the result is just
     * "/tDownload/".
     */
    public static final String DOWNLOAD_DIR = "/tDownload/";
    public static final String DOWNLOAD_SUB_DIR_AUDIO = "audio/";
    public static final String DOWNLOAD_SUB_DIR_IMAGE = "image/";
    public static final String DOWNLOAD_SUB_DIR_FILE = "file/";
    public static final String DOWNLOAD_SUB_DIR_VIDEO = "video/";
    
    public static boolean isTouchListView = false;
    
    
    /**
     * Every member is static, so the instance returned by getInstance carries no state of its own.
     */
    private DownloadParams() {
        super();
    }
    private static DownloadParams instance = null;
    public static DownloadParams getInstance() {
        if (instance == null) {
            instance = new DownloadParams();
        }
        return instance;
    }
    
    /**
     * 获得SD卡根目录
     * @return
     */
    public static String getSDCardRootDir() {
        // Returns an empty string rather than null when external storage is not mounted.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  // 判断sd卡是否存在
        return sdCardExist ? Environment.getExternalStorageDirectory().getPath() : "";
    }
    
    /**
     * 得到下载目录
     * @return
     */
    public static String getDownladDir() {
        // For example, with a mounted root of "/storage/emulated/0" this returns
        // "/storage/emulated/0/tDownload/".
        return getSDCardRootDir() + DOWNLOAD_DIR;
    }
    
    /**
     * 从globalDownloadInfos中移除与downloadInfo的url相同的任务
     * @param downloadInfo
     */
    public static void removeDownloadInfo(DownloadInfo downloadInfo) {
    	// Does nothing for a null task, a null URL, or a null or empty list. Otherwise it removes
    	// every entry whose URL matches ignoring case. It uses iterator.remove so that changing
    	// the list during the loop does not throw.
    	if(downloadInfo != null && downloadInfo.getUrl() != null && DownloadParams.globalDownloadInfos != null
    			&& DownloadParams.globalDownloadInfos.size() > 0) {
    		for(Iterator<DownloadInfo> iterator = DownloadParams.globalDownloadInfos.iterator(); iterator.hasNext();) {
    			if(downloadInfo.getUrl().equalsIgnoreCase(iterator.next().getUrl())) {
    				iterator.remove();
    			}
    		}
    	}
    }
    
    /**
     * e.g. 判断下载的url是否已经在下载过
     * @param downloadUrl
     * @return <br/>0: 有此下载任务; <br/>1: 任务已完成; <br/>-1: 无此任务
     */
    public static int getDownloadStatusByUrl(String downloadUrl) {
    	// Stays -1 when no record exists, when the record has a status outside 1–4, or when the
    	// query throws.
    	int resultCode = -1;
    	try {
    		DownloadInfo downloadInfo = MyApplication.getInstance().getMasterDBService().queryDownloadInfoByUrl(downloadUrl, null);
    		if(downloadInfo != null) {
    			// Statuses 1, 2 and 3 all mean the task exists, and 4 means it is finished. For
    			// example, a record saved with status 3 yields 0.
    			switch(downloadInfo.getDownloadStatus()) {
    			case 1:
    				resultCode = 0;
    				break;
    			case 2:
    				resultCode = 0;
    				break;
    			case 3:
    				resultCode = 0;
    				break;
    			case 4:
    				resultCode = 1;
    				break;
    			}
    		}
    		
    	} catch(Exception e) {
    		Log.e(tag, "Error when call hasDownloadBefore, url= "+downloadUrl, e);
    	}
    	
    	return resultCode;
    }
    
}
