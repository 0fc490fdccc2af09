/*
 * Declares the message forwarding service: the forwarding user, forwarded messages, on/off state
 * and time windows. It borrows BqServSetBean, DelqmBean and DownloadInBean from the signature
 * package and returns its own DescsBean for writes.
 */
package com.lansaza.communication.dxzy.service;

import java.util.List;

import com.lansaza.communication.dxqm.model.BqServSetBean;
import com.lansaza.communication.dxqm.model.DelqmBean;
import com.lansaza.communication.dxqm.model.DownloadInBean;
import com.lansaza.communication.dxzy.entity.DescsBean;
import com.lansaza.communication.dxzy.entity.FindZhTimeBean;
import com.lansaza.communication.dxzy.entity.ZhmessBean;
import com.lansaza.communication.dxzy.model.FindzhmessBean;
import com.lansaza.communication.dxzy.model.SetTimeBean;
import com.lansaza.communication.dxzy.model.SetZhTimeBean;
import com.lansaza.communication.dxzy.model.SetzhuserBean;

/**
 * 短信转移业务
 */
public interface Dxzy {

	DescsBean chazhuserService(SetzhuserBean setzhuserBean);

	DescsBean delZhMessageService(DelqmBean delqmBean);

	List<ZhmessBean> findzhmessService(FindzhmessBean findzhmessBean);

	/**
	 * Reads with the same BqServSetBean type that setZhStateService and setZhTimeStateService
	 * write with, returning a String.
	 */
	String findZhStateService(BqServSetBean bqServSetBean);

	List<FindZhTimeBean> findZhTimeService(SetTimeBean setTimeBean);

	String findzhuserService(DownloadInBean downloadInBean);

	DescsBean setZhStateService(BqServSetBean bqServSetBean);

	DescsBean setZhTimeService(List<SetZhTimeBean> list);

	DescsBean setZhTimeStateService(BqServSetBean bqServSetBean);
}
