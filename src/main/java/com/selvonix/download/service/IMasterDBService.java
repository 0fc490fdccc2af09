/*
 * Declares the storage operations for download records: list queries (all, by type, unfinished,
 * finished), a lookup by url, and insert, update and delete calls. Most reads take a
 * ResponseCallBack alongside their return value, while writes report success as a boolean, except
 * the url update, which reports only through its callback.
 */
package com.selvonix.download.service;

import com.selvonix.download.callback.ResponseCallBack;
import com.selvonix.download.model.DownloadInfo;

import java.util.List;

public interface IMasterDBService {

	List<DownloadInfo> loadAllDownloadInfos(
			ResponseCallBack responseCallBack);

	List<DownloadInfo> loadDownloadInfosByType(int type,
			ResponseCallBack responseCallBack);

	List<DownloadInfo> loadUnfinishedDownloadInfos(
			ResponseCallBack responseCallBack);
	
	List<DownloadInfo> loadHasFinishedDownloadInfos(
			ResponseCallBack responseCallBack);

	DownloadInfo queryDownloadInfoByUrl(String url,
			ResponseCallBack responseCallBack);
	
	boolean insertDownloadInfo(DownloadInfo downloadInfo);

	boolean deleteDownloadInfoByUrl(String url);

	boolean deleteDownloadInfoById(String id);

	boolean updateDownloadInfoById(DownloadInfo downloadInfo);

	void updateDownloadInfoByUrl(DownloadInfo downloadInfo,
			ResponseCallBack responseCallBack);

	boolean deleteDownloadInfoTable();
}
