/*
 * Declares the SMS firewall service: queries and updates of keywords, intercepted messages,
 * firewall and receipt states, notification settings, lists and interception times. Reads return
 * model beans, lists or bare ints, and writes return a DescsBean. Two setting pairs share one bean
 * type, so a value read can be edited and passed back: findNotication and updateNotication use
 * UpdateNoticationBean, and getFhqTime and setTime use FhqTimeSetBean.
 */
package com.lansaza.communication.dxfhq.service;

import com.lansaza.communication.dxfhq.entity.BWBean;
import com.lansaza.communication.dxfhq.entity.BqServSetBean;
import com.lansaza.communication.dxfhq.entity.DelKeyWordBean;
import com.lansaza.communication.dxfhq.entity.DeleteFhqMessageBean;
import com.lansaza.communication.dxfhq.entity.DownloadInBean;
import com.lansaza.communication.dxfhq.entity.FHQBean;
import com.lansaza.communication.dxfhq.entity.FhqWordsBean;
import com.lansaza.communication.dxfhq.entity.SearchFHQBean;
import com.lansaza.communication.dxfhq.entity.SelectNoticationBean;
import com.lansaza.communication.dxfhq.entity.SelfBean;
import com.lansaza.communication.dxfhq.entity.SetFHQBean;
import com.lansaza.communication.dxfhq.entity.UpdateCloutStateBean;
import com.lansaza.communication.dxfhq.model.BWKTStateBean;
import com.lansaza.communication.dxfhq.model.BgAddSelfBean;
import com.lansaza.communication.dxfhq.model.DescsBean;
import com.lansaza.communication.dxfhq.model.FHQMessageBean;
import com.lansaza.communication.dxfhq.model.FhqStateBean;
import com.lansaza.communication.dxfhq.model.FhqTimeSetBean;
import com.lansaza.communication.dxfhq.model.FindFHQKeyWordBean;
import com.lansaza.communication.dxfhq.model.FindFHQMeassageBean;
import com.lansaza.communication.dxfhq.model.FindFhqYwStateBean;
import com.lansaza.communication.dxfhq.model.GetFhqRuleBean;
import com.lansaza.communication.dxfhq.model.GetFhqTimeBean;
import com.lansaza.communication.dxfhq.model.SelectFhqWordsBean;
import com.lansaza.communication.dxfhq.model.SendFhqMessageBean;
import com.lansaza.communication.dxfhq.model.SetBWKTState;
import com.lansaza.communication.dxfhq.model.UpdateNoticationBean;

import java.util.List;

/**
 * 短信防火墙服务
 */
public interface Dxfhq {

	/**
	 * Like the other methods here that declare throws Exception, failures reach callers as a
	 * checked exception rather than only through the DescsBean.
	 */
	DescsBean deleteFhqMsg(DeleteFhqMessageBean deleteFhqMessageBean) throws Exception;

	DescsBean delKeyWord(DelKeyWordBean delKeyWordBean) throws Exception;

	List<FindFHQKeyWordBean> findFhqKw(DownloadInBean downloadInBean);

	List<FindFHQMeassageBean> findFHQMeassage(FHQBean fhq);

	/**
	 * Takes the same DownloadInBean as findFhqKw and returns a bean, while getFhqStateNew reports
	 * a state as a bare int for a mobile string.
	 */
	FhqStateBean findFHQZT(DownloadInBean downloadInBean);

	FindFhqYwStateBean findHzYwZt(String mobile);

	DescsBean updateHzYwzt(BqServSetBean bqServSetBean) throws Exception;

	List<SelectFhqWordsBean> findFhqWord(FhqWordsBean bean);

	/**
	 * Takes a list of the firewall SelfBean, a subclass of the message-keeping SelfBean, and
	 * returns the firewall subclass of BgAddSelfBean.
	 */
	BgAddSelfBean SavafHQAddSelf(List<SelfBean> fhqSelf) throws Exception;

	List<FHQMessageBean> getFHQMessage(SearchFHQBean searchFHQ);

	/**
	 * updateFHQStat and setFhqStateNew both take a SetFHQBean; this one declares throws Exception,
	 * setFhqStateNew does not.
	 */
	DescsBean updateFHQStat(SetFHQBean setFHQ) throws Exception;

	DescsBean saveFHQKeyWord(BWBean bWBean) throws Exception;

	UpdateNoticationBean findNotication(SelectNoticationBean selectNotication) throws Exception;

	DescsBean updateCloutState(UpdateCloutStateBean updateCloutState) throws Exception;

	DescsBean updateNotication(UpdateNoticationBean updateNotication) throws Exception;

	List<BWKTStateBean> findBWKTState(String UserNumber);

	DescsBean setBWKTState(SetBWKTState setBWKTState) throws Exception;

	/**
	 * Returns the keyword and mobile arrays of a GetFhqRuleBean for one String argument.
	 */
	GetFhqRuleBean getFhqRule(String msg);

	DescsBean sendFhqMessage(SendFhqMessageBean bean);

	DescsBean setFhqStateNew(SetFHQBean setFHQ);

	int getFhqStateNew(String mobile);

	DescsBean setTime(FhqTimeSetBean fhqTimeSetBean);

	FhqTimeSetBean getFhqTime(GetFhqTimeBean mobile);

	/**
	 * Returns a primitive int, so it has no null result to signal a missing count.
	 */
	int getUnreadCount(String str);
}
