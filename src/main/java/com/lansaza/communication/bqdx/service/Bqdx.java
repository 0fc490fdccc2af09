/*
 * Service contract for bq operations, built on the bean types of bqdx.model and bqdx.entity.
 * Operations that change state declare throws Exception and report through a DescsBean. Lookups
 * return a bean, a list, an int or a String without declaring checked exceptions. Several lookups
 * take a bare String instead of a request bean.
 */
package com.lansaza.communication.bqdx.service;

import com.lansaza.communication.bqdx.entity.FindTypeBean;
import com.lansaza.communication.bqdx.model.BqBean;
import com.lansaza.communication.bqdx.model.BqServSetBean;
import com.lansaza.communication.bqdx.model.BqTypeBean;
import com.lansaza.communication.bqdx.model.CollectBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.DownloadInBean;
import com.lansaza.communication.bqdx.model.GdBqBean;
import com.lansaza.communication.bqdx.model.GroupfindBean;
import com.lansaza.communication.bqdx.model.KeyfindBean;
import com.lansaza.communication.bqdx.model.LxrfindBean;
import com.lansaza.communication.bqdx.model.NewBqBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;
import com.lansaza.communication.bqdx.model.QzbqtypeSelectBean;
import com.lansaza.communication.bqdx.model.SetQzBean;
import com.lansaza.communication.bqdx.model.WriteBqBean;
import com.lansaza.communication.bqdx.model.WritedelBean;
import com.lansaza.communication.bqdx.model.WritefindBean;

import java.util.List;

/**
 * 表情短信服务
 */
public interface Bqdx {

	List<BqTypeBean> getBqType(String bean);

	DescsBean updateBqYwState(BqServSetBean bean) throws Exception;

	DescsBean saveCollect(CollectBean bean) throws Exception;

	int getBqYwState(DownloadInBean bean);

	List<FindTypeBean> getBqTypeDetail(String bean);

	List<BqBean> getCollect(WritefindBean bean);

	GdBqBean getGdBq(String bean);

	List<BqBean> getKeyBq(KeyfindBean keyfind);

	/**
	 * Takes a list, so several settings are submitted in one call and share the single DescsBean
	 * outcome.
	 */
	DescsBean saveGroupBQ(List<QzbqtypeBean> list) throws Exception;

	DescsBean saveListBQ(List<QzbqtypeBean> list) throws Exception;

	List<GroupfindBean> getAllGroupBQ(WritefindBean bean);

	List<LxrfindBean> getAllListBQ(WritefindBean bean);

	List<BqTypeBean> getOneListBQ(QzbqtypeBean bean);

	/**
	 * The group lookup takes a QzbqtypeSelectBean, whereas the contact lookup above takes a
	 * QzbqtypeBean.
	 */
	List<BqTypeBean> getOneGroupBQ(QzbqtypeSelectBean qzbqtypeselect);

	DescsBean setBqdxLxrAction(QzbqtypeBean lxrselect) throws Exception;

	DescsBean setBqdxQzAction(QzbqtypeBean writedel) throws Exception;

	/**
	 * Spelled with a leading capital, unlike the other methods, so name-based lookups must match
	 * it exactly.
	 */
	DescsBean SetQzState(SetQzBean usernumber) throws Exception;

	DescsBean writeBq(WriteBqBean writebq) throws Exception;

	DescsBean writeDeal(WritedelBean writedelbqbean) throws Exception;

	DescsBean setGdBq(GdBqBean bean) throws Exception;

	DescsBean setGdBqState(BqServSetBean bean) throws Exception;

	String findGdBqState(String mobile);

	/**
	 * Takes the same request as getKeyBq but yields NewBqBean items instead of BqBean.
	 */
	List<NewBqBean> getKeyBqNew(KeyfindBean keyfind);
}
