/*
 * Declares the signature service: text signatures with add, delete, edit, query and default, their
 * assignment to groups and contacts, service state, account and change-type settings, and
 * multimedia signatures. Result types are mixed: most writes return this package's DescsBean,
 * setWbInfo and setChangeType return the dxmp DescsBean, and the multimedia writes return plain
 * Strings.
 */
package com.lansaza.communication.dxqm.service;

import java.util.List;

import com.lansaza.communication.dxmp.entity.SetChangeTypeBean;
import com.lansaza.communication.dxmp.entity.SetWbInfoBean;
import com.lansaza.communication.dxqm.entity.DXqmBean;
import com.lansaza.communication.dxqm.entity.HzQzMessageBean;
import com.lansaza.communication.dxqm.model.BqServSetBean;
import com.lansaza.communication.dxqm.model.DelqmBean;
import com.lansaza.communication.dxqm.model.DescsBean;
import com.lansaza.communication.dxqm.model.DownloadInBean;
import com.lansaza.communication.dxqm.model.FindsetBean;
import com.lansaza.communication.dxqm.model.MediaDxqmBean;
import com.lansaza.communication.dxqm.model.MediaFileSizeBean;
import com.lansaza.communication.dxqm.model.Qmbean;
import com.lansaza.communication.dxqm.model.SetDefaultQmBean;
import com.lansaza.communication.dxqm.model.SetHzQzBean;
import com.lansaza.communication.dxqm.model.SetqmBean;
import com.lansaza.communication.dxqm.model.WriteqmBean;

/**
 * 短信签名业务
 */
public interface Dxqm {

	/**
	 * Returns the default signature lookup as a String for a mobile string; delQmDefualt clears by
	 * the same kind of key.
	 */
	String findDefaultQmService(String mobile);

	DescsBean addQm(WriteqmBean writeqmBean);

	DescsBean delQm(DelqmBean delqmBean);

	DescsBean editQm(SetqmBean setqmBean);

	List<DXqmBean> queryQm(FindsetBean findsetBean);

	DescsBean editQmGroup(SetHzQzBean sethzqzbean);

	List<HzQzMessageBean> queryGroup(DownloadInBean downloadinbean);

	List<HzQzMessageBean> findLxrSetService(DownloadInBean downloadinbean);

	String findywZtService(DownloadInBean downloadinbean);

	DescsBean qmyw(BqServSetBean bqServSetBean);

	DescsBean setDefaultQmService(SetDefaultQmBean setDefaultQmBean);

	DescsBean setQmLxrService(SetHzQzBean setHzQzBean);

	/**
	 * updateQmLxrService and updateQmqzService take the same Qmbean, whose id array lists the
	 * targets.
	 */
	DescsBean updateQmLxrService(Qmbean qmbean);

	DescsBean updateQmqzService(Qmbean qmbean);

	DescsBean delQmDefualt(String mobile);

	com.lansaza.communication.dxmp.entity.DescsBean setWbInfo(SetWbInfoBean bean);

	/**
	 * Returns a bare int, while setChangeType takes the type inside a SetChangeTypeBean.
	 */
	int FindChangeType(String mobile);

	com.lansaza.communication.dxmp.entity.DescsBean setChangeType(SetChangeTypeBean bean);

	MediaFileSizeBean queryFileSize(String str);

	String addMediaDxqm(MediaDxqmBean mdBean);

	String removeMediaDxqm(MediaDxqmBean mdBean);

	String updateMediaDxqm(String strMess, String strUser);

	List<MediaDxqmBean> queryMediaDxqm(String strUserNumber);

	/**
	 * Looks up one entry by an id given as a String, while queryMediaDxqm lists entries by user
	 * number.
	 */
	MediaDxqmBean queryMediaDxqmById(String dxqm_id);

	/**
	 * Takes an array of beans for one call, with one String result for the whole batch.
	 */
	String removeMediaDxqmBatch(MediaDxqmBean[] mdBean);
}
