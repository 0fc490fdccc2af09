/*
 * Implements the download-record store by handing each call to a DownloadDBService built from the
 * application context. Every method first replaces the downloadDBService field with a fresh
 * instance, then forwards its arguments and callback unchanged and returns that instance's result,
 * so no call depends on an earlier one having run.
 */
package com.selvonix.download.service.impl;

import android.content.Context;

import com.selvonix.download.callback.ResponseCallBack;
import com.selvonix.download.db.DownloadDBService;
import com.selvonix.download.model.DownloadInfo;
import com.selvonix.download.service.IMasterDBService;

import java.util.List;

public class MasterDBService implements IMasterDBService {

	/**
	 * Reassigned at the start of every method before it is used, so it never carries state from
	 * one call to the next; it stays null until the first call.
	 */
	private DownloadDBService downloadDBService;
	/**
	 * Kept only so each call can build its own DownloadDBService; the constructor does no other
	 * setup.
	 */
	private Context applicationContext;

	public MasterDBService(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Override
	public List<DownloadInfo> loadAllDownloadInfos(
			ResponseCallBack responseCallBack) {

		downloadDBService = new DownloadDBService(applicationContext);
		return downloadDBService.query(responseCallBack);

	}

	@Override
	public DownloadInfo queryDownloadInfoByUrl(String url,
			ResponseCallBack responseCallBack) {
		downloadDBService = new DownloadDBService(applicationContext);
		return downloadDBService.queryByUrl(url, responseCallBack);
	}

	@Override
	public boolean insertDownloadInfo(DownloadInfo downloadInfo) {
		downloadDBService = new DownloadDBService(applicationContext);
		return downloadDBService.insert(downloadInfo);
	}

	@Override
	public boolean deleteDownloadInfoByUrl(String url) {
		downloadDBService = new DownloadDBService(applicationContext);
		return downloadDBService.deleteByUrl(url);
	}

	@Override
	public boolean deleteDownloadInfoById(String id) {
		downloadDBService = new DownloadDBService(applicationContext);
		return downloadDBService.deleteById(id);
	}

	@Override
	public boolean updateDownloadInfoById(DownloadInfo downloadInfo) {
		downloadDBService = new DownloadDBService(applicationContext);
		return downloadDBService.updateById(downloadInfo);
	}

	@Override
	public void updateDownloadInfoByUrl(DownloadInfo downloadInfo,
			ResponseCallBack responseCallBack) {
		downloadDBService = new DownloadDBService(applicationContext);
		// Returns nothing; the outcome of the update reaches the caller only through
		// responseCallBack.
		downloadDBService.updateByUrl(downloadInfo, responseCallBack);
	}

	@Override
	public boolean deleteDownloadInfoTable() {
		downloadDBService = new DownloadDBService(applicationContext);
		// The interface's table deletion is carried out by DownloadDBService.deleteAll, and its
		// result is returned as is.
		return downloadDBService.deleteAll();
	}

	@Override
	public List<DownloadInfo> loadDownloadInfosByType(int type,
			ResponseCallBack responseCallBack) {
		downloadDBService = new DownloadDBService(applicationContext);
		return downloadDBService.queryByType(type, responseCallBack);
	}

	@Override
	public List<DownloadInfo> loadUnfinishedDownloadInfos(
			ResponseCallBack responseCallBack) {
		downloadDBService = new DownloadDBService(applicationContext);
		return downloadDBService.queryUnfinished(responseCallBack);
	}

	@Override
	public List<DownloadInfo> loadHasFinishedDownloadInfos(
			ResponseCallBack responseCallBack) {
		downloadDBService = new DownloadDBService(applicationContext);
		return downloadDBService.queryHasFinished(responseCallBack);
	}

}
