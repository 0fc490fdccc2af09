/*
 * Declares paired get and set calls for per-mobile settings, plus two deletions, with no
 * implementation given here. Every getter except getAutoAnswerMessage takes only a mobile string
 * and returns an int, a String, a bean or an array. Each setter and deletion takes a request bean
 * and answers with the DescsBean from the zdyd model package, a third class of that name beside
 * the login and bqdx ones.
 */
package com.lansaza.communication.zdyd.service;

import com.lansaza.communication.zdyd.model.AutoAnswerContactBean;
import com.lansaza.communication.zdyd.model.AutoAnswerContactsBean;
import com.lansaza.communication.zdyd.model.AutoAnswerDefaultBean;
import com.lansaza.communication.zdyd.model.AutoAnswerMessage;
import com.lansaza.communication.zdyd.model.DeleteAutoAnswerBean;
import com.lansaza.communication.zdyd.model.DeleteAutoAnswerGroupBean;
import com.lansaza.communication.zdyd.model.DescsBean;
import com.lansaza.communication.zdyd.model.FestivalRemindState;
import com.lansaza.communication.zdyd.model.GetAutoAnswerMessage;
import com.lansaza.communication.zdyd.model.SetAutoAnswerDefaultBean;
import com.lansaza.communication.zdyd.model.SetAutoAnswerHolidayBean;
import com.lansaza.communication.zdyd.model.SetAutoAnswerStateBean;
import com.lansaza.communication.zdyd.model.SetSceneBean;
import com.lansaza.communication.zdyd.model.SetetAutoAnswerMessageBean;

/**
 * 自动应答
 */
public interface Zdyd {

	/**
	 * getAutoAnswerState and getScene return a primitive int, so they cannot return null for a
	 * mobile; what such a call returns when nothing is stored is up to the implementation.
	 */
	int getAutoAnswerState(String mobile);

	DescsBean setAutoAnswerState(SetAutoAnswerStateBean bean);

	AutoAnswerDefaultBean getAutoAnswerDefault(String mobile);

	DescsBean setAutoAnswerDefault(SetAutoAnswerDefaultBean bean);

	int getScene(String mobile);

	DescsBean setScene(SetSceneBean bean);

	AutoAnswerMessage[] getAutoAnswerMessage(GetAutoAnswerMessage bean);

	DescsBean setAutoAnswerMessage(SetetAutoAnswerMessageBean bean);

	String getAutoAnswerMessageBusy(String mobile);

	AutoAnswerContactBean[] getAutoAnswerContact(String mobile);

	/**
	 * setAutoAnswerContact and setAutoAnswerGroup take the same SetAutoAnswerDefaultBean as
	 * setAutoAnswerDefault, so one bean type serves three setters.
	 */
	DescsBean setAutoAnswerContact(SetAutoAnswerDefaultBean bean);

	AutoAnswerContactBean[] getAutoAnswerGroup(String mobile);

	DescsBean setAutoAnswerGroup(SetAutoAnswerDefaultBean bean);

	FestivalRemindState getFestivalRemindState(String mobile);

	DescsBean setFestivalRemindState(FestivalRemindState bean);

	/**
	 * Returns AutoAnswerContactsBean, with a plural name, while the contact and group getters
	 * return AutoAnswerContactBean.
	 */
	AutoAnswerContactsBean[] getAutoAnswerHoliday(String mobile);

	DescsBean setAutoAnswerHoliday(SetAutoAnswerHolidayBean bean);

	DescsBean deleteAutoAnswerGroup(DeleteAutoAnswerGroupBean bean);

	DescsBean deleteAutoAnswer(DeleteAutoAnswerBean bean);
}
