/*
 * Declares twenty-six shared service calls, with no implementation given here. Each takes one
 * request bean, one string, or one List, and returns a bean, a List, an array, a String or
 * nothing. The DescsBean used throughout comes from the bqdx model package, not the login one, and
 * RecordInBean and RecordOutBean come from the dxbg package.
 */
package com.lansaza.communication.publicService.service;

import java.util.List;

import com.lansaza.communication.bqdx.model.BqTypeBean;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.bqdx.model.DownloadInBean;
import com.lansaza.communication.bqdx.model.QzbqtypeBean;
import com.lansaza.communication.dxbg.model.RecordInBean;
import com.lansaza.communication.dxbg.model.RecordOutBean;
import com.lansaza.communication.publicService.model.BlackListBean;
import com.lansaza.communication.publicService.model.CommitTimeSendBean;
import com.lansaza.communication.publicService.model.DelBlackListBean;
import com.lansaza.communication.publicService.model.FindBlackListBean;
import com.lansaza.communication.publicService.model.FindVersionBean;
import com.lansaza.communication.publicService.model.GetBqInfoBean40;
import com.lansaza.communication.publicService.model.GetBqInfoRequestBean40;
import com.lansaza.communication.publicService.model.GetBqTypeBean40;
import com.lansaza.communication.publicService.model.GetJcxxInfoIn40;
import com.lansaza.communication.publicService.model.GetJcxxInfoOut40;
import com.lansaza.communication.publicService.model.GetJcxxTypeIn40;
import com.lansaza.communication.publicService.model.GetJcxxTypeOut40;
import com.lansaza.communication.publicService.model.GetQmContentRequest;
import com.lansaza.communication.publicService.model.GetQmContentResponse;
import com.lansaza.communication.publicService.model.GetUSerFeeCodeBean;
import com.lansaza.communication.publicService.model.GetUrlBean;
import com.lansaza.communication.publicService.model.HelpBean;
import com.lansaza.communication.publicService.model.IOSBean;
import com.lansaza.communication.publicService.model.QueryTimeBean;
import com.lansaza.communication.publicService.model.SetHZMessage;
import com.lansaza.communication.publicService.model.SuggestMessageBean;
import com.lansaza.communication.publicService.model.UserShortMessageCount;

/**
 * 公共服务(群组/联系人、黑名单、帮助、版本、定时发送、4.0标签/祝福语等)
 */
public interface PublicService {

	/**
	 * getGroup and getLxr both return List<BqTypeBean>, but take different request beans,
	 * DownloadInBean and QzbqtypeBean.
	 */
	List<BqTypeBean> getGroup(DownloadInBean downloadInBean);

	List<BqTypeBean> getLxr(QzbqtypeBean qzbqtypeBean);

	/**
	 * Only delBlackListAction, setBatchMessageAction and commitTimeSend declare throws Exception
	 * in this interface.
	 */
	DescsBean delBlackListAction(DelBlackListBean blackList) throws Exception;

	List<FindBlackListBean> findBlackListAction(BlackListBean blackListBean);

	String getUrlAction(GetUrlBean getUrl);

	/**
	 * heleMessage keeps that spelling, which implementations and callers must match exactly; it
	 * returns an array, not a List.
	 */
	HelpBean[] heleMessage(String helpType);

	DescsBean suggestMessageAction(SuggestMessageBean bean);

	FindVersionBean findVersion(IOSBean ioBean);

	/**
	 * getUpload returns void and declares no checked exception, so a caller gets no status back.
	 */
	void getUpload(String str);

	DescsBean setBatchMessageAction(SetHZMessage hzmessage) throws Exception;

	/**
	 * QueryTime and the three Query methods after it begin with a capital letter, unlike the rest,
	 * and callers must use these names exactly.
	 */
	List<QueryTimeBean> QueryTime(String sxsj);

	/**
	 * QuerySMSType, QueryTimeCount and QueryUserCount each return a String, so any numeric value
	 * arrives as text for the caller to parse.
	 */
	String QuerySMSType(String usNumber);

	String QueryTimeCount(String usernumber);

	String QueryUserCount(String usernumber);

	DescsBean commitTimeSend(CommitTimeSendBean commitTimeSendBean) throws Exception;

	RecordOutBean OpRecord(RecordInBean recordInBean);

	GetUSerFeeCodeBean getUSerFeeCode(String mobile);

	DescsBean sendKtMessage(String mobile);

	/**
	 * getBqdxType40 and getBqdxType41 share their parameter and return types and differ only in
	 * name, as do getJcxxType40 and getJcxxType41.
	 */
	GetBqTypeBean40[] getBqdxType40(String mobile);

	GetBqTypeBean40[] getBqdxType41(String mobile);

	GetBqInfoBean40[] getBqdxInfo40(GetBqInfoRequestBean40 bean);

	GetJcxxTypeOut40[] getJcxxType40(GetJcxxTypeIn40 injcxxTypeIn);

	GetJcxxTypeOut40[] getJcxxType41(GetJcxxTypeIn40 injcxxTypeIn);

	GetJcxxInfoOut40[] getJcxxInfo40(GetJcxxInfoIn40 bean);

	GetQmContentResponse getQmContent(GetQmContentRequest bean);

	/**
	 * Takes a whole List in one call and answers with a single DescsBean for the batch, not one
	 * per element.
	 */
	DescsBean setUserShortMessageCount(List<UserShortMessageCount> bean);
}
