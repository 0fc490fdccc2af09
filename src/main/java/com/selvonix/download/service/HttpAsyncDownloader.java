/*
 * Runs one download per task on an AsyncTask background thread. doInBackground copies a local file
 * when the URL starts with the SD card root; otherwise it fetches over HTTP, resuming with a Range
 * request from the bytes already in the save file and writing through a RandomAccessFile. Each
 * state change goes to a Handler as a Message whose Bundle holds the same DownloadInfo under a key
 * chosen by the message code. requestDownload is the entry point: it starts a task and records it
 * in MyApplication.downloadTaskMap, keyed by URL, while under the limit, and otherwise queues the
 * info. onPostExecute removes the entry again.
 */
package com.selvonix.download.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.emp.merge.application.MyApplication;
import com.selvonix.download.model.DownloadInfo;
import com.selvonix.download.model.DownloadParams;
import com.selvonix.download.util.MyToast;
import com.selvonix.download.util.Utils;

import emp.view.Login.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * 异步下载任务：支持网络下载（含断点续传）与本地文件复制
 */
public class HttpAsyncDownloader extends AsyncTask<DownloadInfo, Void, DownloadInfo>
{
	private static final String TAG = HttpAsyncDownloader.class.getSimpleName();
    
    /**
     * Static fields are overwritten by every constructor call, so every instance and the static
     * senders use the context and handler passed most recently.
     */
    private static Context mContext = null;
    private static Handler mHandler = null;
    /**
     * Assigned only in requestDownload, which always holds the task it created last.
     */
    private static HttpAsyncDownloader httpAsyncDownloader = null;
    
    /**
     * Kept as a field so the read loop can disconnect it when the task is cancelled or isExistApp
     * is set.
     */
    private HttpURLConnection urlConnection;
    private URL url;
    
    /**
     * This one object is changed in place and sent in every status message, so handlers receive
     * its current state.
     */
    private DownloadInfo downloadInfo = null;

    // 服务器文件 请求路径
    private String mServerURL = null;
    
    /** 下载失败 **/
    private boolean isDownloadFail = false;
    
    /** 网络可用，默认true **/
    private boolean isNetworkAvailable = true;
    
    //-------------------------------------------------------------------------------
    /** 应用是否存在 **/
    public static boolean isExistApp = false;
    
    /** 消息处理器 Key **/
    // 下载已完成
    public static final int DOWNLOAD_FINISHED = 1;
    // 下载中
    public static final int DOWNLOADING = 2;
    // 暂停下载
    public static final int DOWNLOAD_PAUSE = 3;
	// 等待下载
    public static final int DOWNLOAD_WAITING = 4;
    // 开始下载
    public static final int DOWNLOAD_START = 5;
    // 下载失败
    public static final int DOWNLOAD_FAILED = 6;
	// 网络错误
    public static final int DOWNLOAD_NETWORK_ERROR = 7;
    // 继续下载
    public static final int DOWNLOAD_CONTINUE_START = 8;
    
    /** 消息处理器 Value **/
    // 已完成下载
    public static final String KEY_DOWNLOAD_FINISHED_DATA = "key_download_finished_data";
    // 下载中
    public static final String KEY_DOWNLOADING_DATA = "key_download_progress_data";
    // 暂停下载
    public static final String KEY_DOWNLOAD_PAUSE_DATA = "key_download_pause_data";
    // 等待下载
    public static final String KEY_DOWNLOAD_WAITING_DATA = "key_download_waiting_data";
    // 开始下载
    public static final String KEY_DOWNLOAD_START_DATA = "key_download_start_data";
    // 下载失败
    public static final String KEY_DOWNLOAD_FAILED_DATA = "key_download_failed_data";
    // 继续下载
    public static final String KEY_DOWNLOAD_CONTINUE_START_DATA = "key_download_continue_start_data";
	
	/**
	 * Sets the shared static context and handler; see the note on those fields.
	 */
	public HttpAsyncDownloader(Context context, Handler hander)
	{
		mContext = context;
		mHandler = hander;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute()
	{
		// 判断是否应用存在
		if (!isExistApp)
		{
			// 判断是否有网络连接
			if (Utils.isNetworkAvailable(mContext))
			{
				// Shown only when isExistApp is false and the network is up; the text includes the
				// download directory.
				new MyToast(mContext).show(mContext
						.getString(R.string.download_ready_download)
						+ ",存储位置："
						+ DownloadParams.getDownladDir());
				
			} else
			{
				new MyToast(mContext)
				.show(mContext.getString(R.string.download_network_conn_fail));
				
				// onPreExecute runs before doInBackground, so this flag is set before
				// doInBackground reads it.
				isNetworkAvailable = false;
			}
			
			super.onPreExecute();
		}
	}

	/**
	 * Returns null when there is no URL, after a local copy, or when the size is unknown, and
	 * returns downloadInfo otherwise. onPostExecute uses that result to remove the map entry and
	 * decide whether to post DOWNLOAD_FINISHED.
	 */
	@Override
	protected DownloadInfo doInBackground(DownloadInfo... params)
	{
		// Only the first argument is used.
		downloadInfo = params[0];
		
		if (downloadInfo != null)
		{
			mServerURL = downloadInfo.getUrl();
        }
        
        // Stays null when the info or its URL is null; a null result makes onPostExecute do
        // nothing.
        if (mServerURL == null)
        {
            return null;
        }
        
        // 本地磁盘目录
        if (mServerURL.startsWith(DownloadParams.getSDCardRootDir()))
        {
        	// copyFile posts its own finished message, so null is returned here to keep
        	// onPostExecute from posting a second one.
        	copyFile(downloadInfo);
        	return null;
        }

        // -1 marks an unknown size; the check after the size lookup turns it into a pause.
        long fileSize = -1;
        BufferedInputStream inputStream = null;
        RandomAccessFile outputStream = null;
        
        long haveReadSize = 0;
        long begin = System.currentTimeMillis();
        File file = null;

		// 是否继续下载
		boolean isContinue = false;
        
    	try
    	{
    		Log.i(TAG, "准备下载文件,地址= " + mServerURL);
    		
    		// 创建根目录
    		if (!TextUtils.isEmpty(DownloadParams.getSDCardRootDir()))
		    {
		        // Parent directory is the save path up to the last slash, e.g. "/sdcard/dl/a.apk"
		        // gives "/sdcard/dl". A path with no slash makes substring throw, and the catch
		        // below reports a failure.
		        File rootDir = new File(downloadInfo.getSavePath().substring(0, downloadInfo.getSavePath().lastIndexOf("/")));
		        rootDir.mkdirs();
		    }
    		
    		String fileName = "";

    		// 获取文件名
    		if (!TextUtils.isEmpty(downloadInfo.getFileName()))
    		{
    			fileName = downloadInfo.getFileName();

    		} else
    		{
    			// 获取文件名
    			fileName = mServerURL.substring(mServerURL.lastIndexOf("/") + 1);
    		}
    		
    		Log.i(TAG, "FileName = " + fileName);
    		Log.i(TAG, "ThumbUrl = " + downloadInfo.getThumbUrl());
    		
    		file = new File(downloadInfo.getSavePath());
    		
    		if (file != null)
    		{
    			// The length of the existing file becomes the resume offset; File.length() is 0
    			// when the file does not exist.
    			haveReadSize = file.length();
    		}
	        
	        url = new URL(mServerURL);
	        downloadInfo.setUrl(mServerURL);
	        downloadInfo.setSavePath(downloadInfo.getSavePath());
	        downloadInfo.setLastModifiedDate(System.currentTimeMillis());
	        downloadInfo.setDownloadStatus(1);
	        downloadInfo.setFileName(fileName);

	        // 判断是否需要继续下载
	        if (downloadInfo.getAddDate() > 0 && 
	        		downloadInfo.getHaveReadSize() > 0)
	        {
	        	// A resume needs both an earlier add date and saved progress, which only a task
	        	// that has run before has.
	        	isContinue = true;
	        	
	        	sendDownloadingMessage(DOWNLOAD_CONTINUE_START, downloadInfo);
	        	
	        } else
	        {
	        	isContinue = false;

	        	// A fresh download stamps the add date, so a later run of this info is treated as
	        	// a resume.
	        	downloadInfo.setAddDate(System.currentTimeMillis());
			
	        	/** 当不需要继续下载时,若存在文件则重命名,并重新下载 **/	
	        	if (new File(downloadInfo.getSavePath()).length() > 0)
	        	{
	        		// 如：xxx_1.JPG
	        		String newFileName = Utils.getFileName(downloadInfo.getFileName()) + 
	        				"_1" + "." + 
	        				Utils.getFileSuffix(downloadInfo.getFileName());
	        		
	        		// Keeps the directory part of the save path, up to and including the last
	        		// slash, and appends the new name.
	        		String savePath = downloadInfo.getSavePath().substring(0,
	        		                	downloadInfo.getSavePath()
	        		                	.lastIndexOf("/") + 1) + newFileName;
	        		
	        		downloadInfo.setFileName(newFileName); // 新名称
	        		downloadInfo.setSavePath(savePath); // 新路径
	        		
	        		file = new File(downloadInfo.getSavePath());
	        		
	        		// The renamed file is new, so writing starts at offset 0.
	        		haveReadSize = 0;
	        		
	        		Log.i(TAG, "文件已存在, 需重命名, newFileName = " + newFileName);
	        	}
	        	
	        	sendDownloadingMessage(DOWNLOAD_START, downloadInfo);
	        }
	        
	        // 网络不正常则取消下载
            if (!isNetworkAvailable)
            {
            	// cancel(true) only sets a flag and interrupts, so execution continues. The
            	// isCancelled checks in the read loop and the completion block then stop writing
            	// and recording.
            	downloadInfo.setDownloadStatus(DOWNLOAD_PAUSE);
        		sendDownloadingMessage(DOWNLOAD_NETWORK_ERROR, downloadInfo);
        		
        		// 停止下载线程
        		cancel(true);
            }
	        
            // Request setup has to come before any call that connects, because properties such as
            // Range can't be set afterward; getContentLength below is such a call.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15*1000);
            urlConnection.setReadTimeout(15*1000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            
        	// Mode "rw" creates the file if it is missing, and seeking to haveReadSize writes
        	// after the bytes already there without truncating.
        	outputStream = new RandomAccessFile(file, "rw");
			outputStream.seek(haveReadSize);
			
			if (isContinue)
			{
				// 文件大小
				if (downloadInfo.getFileSize() > 0)
				{
					fileSize = downloadInfo.getFileSize();
					
					// Known size, e.g. 4000 bytes held of 10000, sends "bytes=4000-10000".
					urlConnection.setRequestProperty("Range", "bytes=" + 
        					haveReadSize + "-" + downloadInfo.getFileSize());
					
				} else
				{
					urlConnection.setRequestProperty("Range", "bytes=" + 
        					haveReadSize + "-");
					
					// With an open-ended range the content length counts only the remaining bytes,
					// so the total adds what is held, e.g. 6000 + 4000 = 10000.
					fileSize = (long) (urlConnection.getContentLength() + 
							haveReadSize);
				}
				
				Log.i(TAG, "准备续传, FileSize= (" + fileSize + ") " +
						Utils.convertByteToMB((int) fileSize) + 
						" HaveReadSize(" + haveReadSize + ") " +
						Utils.convertByteToMB((int) haveReadSize));
			} else
			{
				// getContentLength() returns -1 when the server gives no length, which leads to
				// the pause branch below.
				fileSize = urlConnection.getContentLength();
				Log.i(TAG, "首次下载. FileSize= " + fileSize);
			}

            // 获取大小异常时
            if (fileSize == -1)
            {
            	// An unknown size pauses the task and returns null, so onPostExecute neither
            	// removes the map entry nor posts finished; finally still closes the file.
            	downloadInfo.setDownloadStatus(DOWNLOAD_PAUSE);
            	downloadInfo.setLastModifiedDate(System.currentTimeMillis());
            	
        		sendDownloadingMessage(DOWNLOAD_PAUSE, downloadInfo);
        		
        		return null;
            	
            } else
            {
            	downloadInfo.setFileSize(fileSize);
            }
            
            // 建立一个URL连接
            urlConnection.connect();
            
            // 判断是否已下载完 即大小相等
            if (isContinue && haveReadSize > 0 && haveReadSize == fileSize)
            {
            	// The file already holds every byte, e.g. 10000 of 10000. The info is returned so
            	// onPostExecute posts DOWNLOAD_FINISHED without a body being read.
            	downloadInfo.setDownloadStatus(DOWNLOAD_WAITING);
            	downloadInfo.setHaveReadSize(haveReadSize);
            	downloadInfo.setFileSize(haveReadSize);
            	downloadInfo.setLastModifiedDate(System.currentTimeMillis());
            	
            	urlConnection.disconnect();
            	
            	Log.e(TAG, "已完成下载");
            	
            	return downloadInfo;
            }
            
            // 服务器未按断点返回时,从头写入完整文件
            if (isContinue && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	// A 200 reply instead of a partial one carries the whole file. Truncating and
            	// restarting at 0 keeps it from being appended after the old bytes.
            	haveReadSize = 0;
            	outputStream.setLength(0);
            	outputStream.seek(0);
            	if (urlConnection.getContentLength() > 0)
            	{
            		fileSize = urlConnection.getContentLength();
            		downloadInfo.setFileSize(fileSize);
            	}
            	downloadInfo.setHaveReadSize(haveReadSize);
            }
            
            // 获取网络输入流
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
			byte[] buffer = new byte[ 8192 ];
			
        	// 显示下载百分比
        	int percent = 0;
        	int progressPercent = 0;
        	// Checked only after the next read has returned, so the loop ends on the read after
        	// the last byte arrives, or at end of stream.
        	boolean isOnceOver = false;
        	
        	int size = 0;
            while ((size = inputStream.read(buffer)) != -1 && !isOnceOver) 
            {
            	// 下载速率（结果未使用）
                BigDecimal speedDecimal = new BigDecimal(haveReadSize);
                
                long end = System.currentTimeMillis();
                
                if ((end - begin) != 0)
                {
                	int downloadSpeed = new BigDecimal((end - begin) / 1000 * 1024).intValue();
                }
                
            	// With isExistApp set, nothing is written; disconnecting makes the next read end
            	// or throw.
            	if (isExistApp)
            	{
        			urlConnection.disconnect();
        			
            	} else
            	{
            		if (!isCancelled())
            		{
            			outputStream.write(buffer, 0, size);
            			haveReadSize += size;
            			
            			downloadInfo.setHaveReadSize(haveReadSize);
            			// 每增加1% 发送一次下载信息
            			progressPercent = (int) (100 * haveReadSize / fileSize);
            			if (percent <= progressPercent)
                		{
                			sendDownloadingMessage(DOWNLOADING, downloadInfo);
                			
                			percent++;
                		}

            			// 下载大小和文件大小一致时,即下载完毕
            			if (downloadInfo.getHaveReadSize() == downloadInfo.getFileSize())
            			{
            				// Compares the info's own counters, which are updated just above.
            				isOnceOver = true;
            			}
            			
            		} else
            		{
            			urlConnection.disconnect();
            		}
            	}
            }
            
            // 下载完成 
            if (!isExistApp && !isCancelled())
            {
            	// DOWNLOAD_WAITING is the status stored on completion here; onPostExecute then
            	// posts DOWNLOAD_FINISHED with this object.
            	downloadInfo.setDownloadStatus(DOWNLOAD_WAITING);
            	downloadInfo.setHaveReadSize(haveReadSize);
            	downloadInfo.setFileSize(fileSize);
            	downloadInfo.setLastModifiedDate(System.currentTimeMillis());
            	
            	urlConnection.disconnect();
            }
            
    	} catch (Exception e)
		{
			// Any exception keeps the progress and marks the status as pause, so a later request
			// can resume. isDownloadFail is set only when the task was neither cancelled nor
			// stopped by isExistApp, and it suppresses the finished message.
			Log.w(TAG, "Error when download in doInBackground method. \nDownload url= " + mServerURL
                    , e);
			
			downloadInfo.setDownloadStatus(DOWNLOAD_PAUSE);
			downloadInfo.setHaveReadSize(haveReadSize);
			downloadInfo.setFileSize(fileSize);
			downloadInfo.setLastModifiedDate(System.currentTimeMillis());
			
			if (isExistApp)
			{
				isDownloadFail = false;
				sendDownloadingMessage(DOWNLOAD_PAUSE, downloadInfo);
				
			} else
			{
				if (!isCancelled())
				{
					isDownloadFail = true;
					sendDownloadingMessage(DOWNLOAD_FAILED, downloadInfo);
					
				} else
				{
					isDownloadFail = false;
					sendDownloadingMessage(DOWNLOAD_PAUSE, downloadInfo);
				}
			}
			
		} finally
        {
            
            // Runs on every exit path, including the early returns inside the try.
            closeStream(inputStream, outputStream);
        }
        
        // After cancel(), AsyncTask passes the result to onCancelled instead of onPostExecute.
        return downloadInfo;
	}
	
	/**
	 * Only logs; the map entry for this URL is not removed here.
	 */
	@Override
	protected void onCancelled() 
	{
		Log.w(TAG, "onCancelled is called for URL " + mServerURL);
		
		super.onCancelled();
	}

	/**
	 * Runs on the UI thread. Removing the entry frees a slot for the size check in
	 * requestDownload.
	 */
	@Override
	protected void onPostExecute(DownloadInfo result)
	{
		// 若已完成下载,则移处下载任务
		if (result != null && !TextUtils.isEmpty(result.getUrl()) && 
				MyApplication.downloadTaskMap
				.containsKey(result.getUrl()))
		{
			MyApplication.downloadTaskMap
			.remove(result.getUrl());
		}
		
		if (result != null && !isCancelled() && !isDownloadFail)
		{
			sendDownloadingMessage(DOWNLOAD_FINISHED, result);
		}
	}
	
	/**
	     *     
	     * 文件复制
	     */    
	    public void copyFile(DownloadInfo downloadInfo)    
	    {           
	        // The int counter limits the byte count to the int range.
	        int bytesum = 0;    
	        int byteread = 0;    
	        long fileSize = 0;
	        int progressPercent = 0;
	        
	        InputStream inStream = null;
	        FileOutputStream fs = null;
            
        	try    
        	{    
        		Log.i(TAG, "Ready copy file");
        		
        		// 文件是否存在
        		File oldfile = new File(downloadInfo.getUrl());
        		// The source path is the info's URL, and the target is its save path.
        		File newFile = new File(downloadInfo.getSavePath());

        		// 源文件不存在
        		if (!oldfile.exists()) 
        		{
        			// Returns with a toast only, so no status message is sent for this item.
        			new MyToast(mContext).show("源文件不存在");
        			return;
        		}
        		
        		fileSize = oldfile.length();
        		
        		// Uses the same rename rule as the HTTP path; without it the FileOutputStream
        		// would overwrite the existing target.
        		if (newFile.length() > 0)
	        	{
	        		// 如：xxx_1.JPG
	        		String newFileName = Utils.getFileName(downloadInfo.getFileName()) + 
	        				"_1" + "." + 
	        				Utils.getFileSuffix(downloadInfo.getFileName());
	        		
	        		String savePath = downloadInfo.getSavePath().substring(0,
	        		                	downloadInfo.getSavePath()
	        		                	.lastIndexOf("/") + 1) + newFileName;
	        		
	        		downloadInfo.setFileName(newFileName); // 新名称
	        		downloadInfo.setSavePath(savePath); // 新路径
	        		
	        		Log.i(TAG, "文件已存在, 需重命名, newFileName = " + newFileName);
	        	}
	        	
        		// mServerURL was read from this same info, so the URL is unchanged and the source
        		// read below still uses it.
        		downloadInfo.setUrl(mServerURL);
        		downloadInfo.setSavePath(downloadInfo.getSavePath());
        		downloadInfo.setLastModifiedDate(System.currentTimeMillis());
        		downloadInfo.setDownloadStatus(1);
        		downloadInfo.setAddDate(System.currentTimeMillis());
        		
        		// A copy always starts from the beginning; there is no resume here.
        		sendDownloadingMessage(DOWNLOAD_START, downloadInfo);
        		
	        	inStream = new FileInputStream(downloadInfo.getUrl());    
	    
	        	fs = new FileOutputStream(downloadInfo.getSavePath());
	        	
	        	byte[] buffer = new byte[1024];    
	        	while ((byteread = inStream.read(buffer)) != -1)    
	        	{    
	        		bytesum += byteread;    
	        		fs.write(buffer, 0, byteread);
	        		downloadInfo.setHaveReadSize(bytesum);
	        		
	    			// 每增加1% 发送一次下载信息
	    			if (progressPercent <= (int) (bytesum * 100L / fileSize))
	        		{
	        			// The 100L makes the product a long; as an int, bytesum * 100 would
	        			// overflow above about 21 MB. e.g. 200 KB of 1000 KB gives 20.
	        			sendDownloadingMessage(DOWNLOADING, downloadInfo);
	        			
	        			progressPercent++;
	        		}
	        	} 
	        	
	            // 下载完成
                if (!isExistApp && !isCancelled())
                {
                	// The finished message is sent here because doInBackground returns null after
                	// the copy, so onPostExecute sends none.
                	downloadInfo.setDownloadStatus(DOWNLOAD_WAITING);
                	downloadInfo.setHaveReadSize(bytesum);
                	downloadInfo.setFileSize(fileSize);
                	downloadInfo.setLastModifiedDate(System.currentTimeMillis());
                	
                	sendDownloadingMessage(DOWNLOAD_FINISHED, downloadInfo);
                }
	        } catch (Exception e) 
	        {
	        	// Marks the copy as a pause and sends a pause or failure message depending on
	        	// isExistApp and cancellation.
	        	downloadInfo.setDownloadStatus(DOWNLOAD_PAUSE);
        		downloadInfo.setHaveReadSize(byteread);
        		downloadInfo.setFileSize(fileSize);
        		downloadInfo.setLastModifiedDate(System.currentTimeMillis());
        		
        		if (isExistApp)
        		{
        			isDownloadFail = true;
        			sendDownloadingMessage(DOWNLOAD_PAUSE, downloadInfo);
        			
        		} else
        		{
        			if (!isCancelled())
        			{
        				isDownloadFail = true;
        				sendDownloadingMessage(DOWNLOAD_FAILED, downloadInfo);
        				
        			} else
        			{
        				isDownloadFail = false;
        				sendDownloadingMessage(DOWNLOAD_PAUSE, downloadInfo);
        			}
        		}
        		
	        	Log.e(TAG, "Error when copy file", e);
	        	
	        } finally 
	        {
	            try 
	            {
	            	// Close errors are ignored.
	            	if (inStream != null)
	            		inStream.close();
	                if (fs != null)
	                	fs.close();
	                
	            } catch (Exception e1) 
	            {
	            }
	        }
	    }
	
	/**
	 * 关闭输入输出流
	 * @param inputStream
	 * @param outputStream
	 */
	private void closeStream(InputStream inputStream, RandomAccessFile outputStream)
    {
        // Either stream may be null when setup failed before it was opened.
        try
        {
            if (inputStream != null)
            {
                inputStream.close();
            }
            
            if (outputStream != null)
            {
                outputStream.close();
            }
            
        } catch (IOException e)
        {
            Log.e(TAG, "error when close stream ");
        }
    }
	
	/**
	 * 请求下载：任务数未满则立即执行，否则加入等待队列
	 * @param context
	 * @param handler
	 * @param downloadInfo
	 */
	public static void requestDownload(final Context context, 
			final Handler handler, final DownloadInfo downloadInfo)
	{
		// A null info or an empty URL is ignored silently.
		if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getUrl()))
			return;

		// A null map also takes the queue branch.
		if (MyApplication.downloadTaskMap != null && 
				MyApplication.downloadTaskMap.size() < DownloadParams.MAX_DOWNLOAD_SIZE)
		{
			// Created before the duplicate check, so the static context and handler are replaced
			// even when the URL is already running.
			httpAsyncDownloader = new HttpAsyncDownloader(context, handler);
			
			synchronized (MyApplication.downloadTaskMap)
			{
				// Uses an exact key match, while the queue check below ignores case.
				if (!MyApplication.downloadTaskMap.containsKey(downloadInfo.getUrl()))
				{
					// 添加到下载任务
					MyApplication.downloadTaskMap.put(downloadInfo.getUrl(), 
							httpAsyncDownloader);
					
					httpAsyncDownloader.execute(downloadInfo);
				}
			}
			
		} else
		{
			// Queued items are matched by URL ignoring case, and a duplicate is neither added nor
			// announced.
			synchronized (DownloadParams.waitDownloadQueue)
			{
				// 判断队列是否存在
				if (DownloadParams.waitDownloadQueue != null)
				{
					if (DownloadParams.waitDownloadQueue.size() > 0)
					{
						boolean isContains = false;
						for (int i = 0; i < DownloadParams.waitDownloadQueue.size(); i++)
						{
							if (DownloadParams.waitDownloadQueue.get(i) != null && 
									downloadInfo.getUrl() != null && 
									downloadInfo.getUrl()
									.equalsIgnoreCase(DownloadParams.waitDownloadQueue.get(i).getUrl()))
							{
								isContains = true;
								break;
							}
						}
						
						if (!isContains)
						{
							DownloadParams.waitDownloadQueue.add(downloadInfo);
							
							sendDownloadWaitMessage(downloadInfo);
						}
						
					} else
					{
						// With an empty queue there is nothing to scan.
						DownloadParams.waitDownloadQueue.add(downloadInfo);
						sendDownloadWaitMessage(downloadInfo);
					}
				}
				
				// The toast is shown even when the URL was already queued.
				if (!isExistApp)
				{
					new MyToast(mContext)
					.show(mContext.getString(R.string.download_ready_to_queue));
				}
			}
		}
	}
    
    /**
     * 等待下载
     */
    private static void sendDownloadWaitMessage(DownloadInfo downloadInfo)
    {
    	// Static, so it uses the handler from the most recent constructor call.
    	Message msg = new Message();
    	msg.what = DOWNLOAD_WAITING;
    	
    	Bundle bundle = new Bundle();
    	bundle.putSerializable(KEY_DOWNLOAD_WAITING_DATA, downloadInfo);
    	msg.setData(bundle);
    	
    	if (mHandler != null)
    	{
    		mHandler.sendMessage(msg);
    	}
    }
    
    /**
     * 下载失败 或 网络连接错误
     */
    private void sendDownloadFailedMessage(int what)
    {
    	// Sends only the code, with no Bundle data.
    	Message msg = new Message();
    	msg.what = what;
    	
    	if (mHandler != null)
    	{
    		mHandler.sendMessage(msg);
    	}
    }
    
    /**
     * 发送下载状态消息
     */
    private void sendDownloadingMessage(int what, Object object)
    {
    	// Each code puts the object under its own key. DOWNLOAD_NETWORK_ERROR falls to default, so
    	// its message carries an empty Bundle.
    	Message msg = new Message();
    	msg.what = what;
    	
    	Bundle bundle = new Bundle();
    	
    	switch (what)
		{
		case DOWNLOAD_FINISHED:
			// The cast requires a Serializable object; callers pass DownloadInfo.
			bundle.putSerializable(KEY_DOWNLOAD_FINISHED_DATA, (Serializable) object);
			
			break;
		case DOWNLOADING:
			bundle.putSerializable(KEY_DOWNLOADING_DATA, (Serializable) object);
			
			break;
		case DOWNLOAD_PAUSE:
			bundle.putSerializable(KEY_DOWNLOAD_PAUSE_DATA, (Serializable) object);
			
			break;
		case DOWNLOAD_WAITING:
			bundle.putSerializable(KEY_DOWNLOAD_WAITING_DATA, (Serializable) object);
			
			break;
		case DOWNLOAD_START:
			bundle.putSerializable(KEY_DOWNLOAD_START_DATA, (Serializable) object);
			
			break;
		case DOWNLOAD_FAILED:
			bundle.putSerializable(KEY_DOWNLOAD_FAILED_DATA, (Serializable) object);
			
			break;
		case DOWNLOAD_CONTINUE_START:
			bundle.putSerializable(KEY_DOWNLOAD_CONTINUE_START_DATA, (Serializable) object);
			
			break;
		default:
			break;
		}
    	
    	msg.setData(bundle);
    	
    	// With no handler set, the message is dropped.
    	if (mHandler != null)
    	{
    		mHandler.sendMessage(msg);
    	}
    }
}
