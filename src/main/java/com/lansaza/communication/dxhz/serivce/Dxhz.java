/*
 * Declares the SMS receipt service: saving, deleting and updating receipts, reading receipt
 * states, and settings per contact and per group. Writes return the DescsBean of the firewall
 * package, and reads return beans, lists or bare ints.
 */
package com.lansaza.communication.dxhz.serivce;

import com.lansaza.communication.dxfhq.model.DescsBean;
import com.lansaza.communication.dxhz.entity.AddHzBean;
import com.lansaza.communication.dxhz.entity.BqServSetBean;
import com.lansaza.communication.dxhz.entity.DelqmBean;
import com.lansaza.communication.dxhz.entity.DownloadInBean;
import com.lansaza.communication.dxhz.entity.FindHzBean;
import com.lansaza.communication.dxhz.entity.FindHzLxrBean;
import com.lansaza.communication.dxhz.entity.FindHzQzBean;
import com.lansaza.communication.dxhz.entity.HzLxrSetBean;
import com.lansaza.communication.dxhz.entity.HzMessStateBean;
import com.lansaza.communication.dxhz.entity.HzYwSetBean;
import com.lansaza.communication.dxhz.entity.SetHzBean;
import com.lansaza.communication.dxhz.entity.SetHzQzBean;
import com.lansaza.communication.dxhz.model.GroupqmBean;
import com.lansaza.communication.dxhz.model.HzBean;
import com.lansaza.communication.dxhz.model.HzQzMessageBean;
import com.lansaza.communication.dxhz.model.HzYwztBean;
import com.lansaza.communication.dxhz.model.LxrSetFindBean;
import com.lansaza.communication.dxhz.model.StateBean;

import java.util.List;

/**
 * 短信回执服务
 */
public interface Dxhz {

	/**
	 * Only savaHz, updatebjHz and delHz declare throws Exception; the other writes report through
	 * their DescsBean alone.
	 */
	DescsBean savaHz(AddHzBean addHzBean) throws Exception;

	DescsBean updatebjHz(BqServSetBean bqServSetBean) throws Exception;

	DescsBean delHz(DelqmBean list) throws Exception;

	/**
	 * Returns the state as a primitive int, like findHzYwState, while findhz wraps its result in
	 * an HzYwztBean.
	 */
	int findBjHzState(DownloadInBean downloadInBean);

	LxrSetFindBean findHzLxr(FindHzLxrBean bean);

	/**
	 * findHzLxrMessage and findHzQzMessage take the same DownloadInBean and return lists of the
	 * same HzQzMessageBean type.
	 */
	List<HzQzMessageBean> findHzLxrMessage(DownloadInBean downloadInBean);

	GroupqmBean findHzQz(FindHzQzBean findHzQzBean);

	List<HzQzMessageBean> findHzQzMessage(DownloadInBean downloadInBean);

	int findHzYwState(String UserNumber);

	HzYwztBean findhz(DownloadInBean downloadInBean);

	/**
	 * hzYwSet takes an HzYwSetBean with mobile, capt, state and type, while setHzYwState takes a
	 * BqServSetBean instead.
	 */
	DescsBean hzYwSet(HzYwSetBean hzYwSetBean);

	DescsBean updateHz(SetHzBean setHzBean);

	DescsBean setHzYwState(BqServSetBean bqServSetBean);

	List<HzBean> findHzlist(FindHzBean findHzBean);

	DescsBean updatehzLxr(HzLxrSetBean hzLxrSetBean);

	List<StateBean> findhzMessState(HzMessStateBean hzMessStateBean);

	DescsBean setHzQz(SetHzQzBean setHzQzBean);
}
