/*
 * Service contract for stored messages, built from the dxbg.model types and reusing DescsBean from
 * the bqdx package for operation outcomes. Methods that change data declare throws Exception and
 * mostly return DescsBean, while bgAddSelfBeanAction reports through its own BgAddSelfBean.
 * Lookups return lists, single beans or an int. findBgPic and findTyPic return arrays instead of
 * lists.
 */
package com.lansaza.communication.dxbg.service;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.entity.FindBgPicBean;
import com.lansaza.communication.dxbg.model.BGBean;
import com.lansaza.communication.dxbg.model.BGBeanNew;
import com.lansaza.communication.dxbg.model.BgAddSelfBean;
import com.lansaza.communication.dxbg.model.BgTalkBean;
import com.lansaza.communication.dxbg.model.DealBGMessageBean;
import com.lansaza.communication.dxbg.model.DownloadInBean;
import com.lansaza.communication.dxbg.model.DxbgCountBean;
import com.lansaza.communication.dxbg.model.DxbgCountReqBean;
import com.lansaza.communication.dxbg.model.FindBGBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;
import com.lansaza.communication.dxbg.model.FindBgCollBean;
import com.lansaza.communication.dxbg.model.FindBgGroupBean;
import com.lansaza.communication.dxbg.model.FindBgStateBean;
import com.lansaza.communication.dxbg.model.FindCxTypeBean;
import com.lansaza.communication.dxbg.model.FindTyPicBean;
import com.lansaza.communication.dxbg.model.FindTyTypeNewBean;
import com.lansaza.communication.dxbg.model.InsertMessageBean;
import com.lansaza.communication.dxbg.model.MessageBean;
import com.lansaza.communication.dxbg.model.MessageNewBean;
import com.lansaza.communication.dxbg.model.SearchBGBean;
import com.lansaza.communication.dxbg.model.SelfBean;
import com.lansaza.communication.dxbg.model.StateSetBean;

import java.util.List;

/**
 * 短信保管服务
 */
public interface Dxbg {

	BgAddSelfBean bgAddSelfBeanAction(SelfBean bean) throws Exception;

	List<BGBean> bgTalkAction(BgTalkBean bgTalkBean);

	DescsBean collectBGMessage(FindBGMessageBean findBGMessageBean) throws Exception;

	DescsBean dealBGMessageAction(DealBGMessageBean dealBGMessageBean) throws Exception;

	/**
	 * Takes a list of requests, so several items are handled in one call with one DescsBean
	 * outcome. insertMessageAction below follows the same list pattern.
	 */
	DescsBean delBgCollAction(List<FindBGMessageBean> findBGMessageBean) throws Exception;

	DescsBean delBgMessageAction(FindBGMessageBean findBGMessageBean) throws Exception;

	List<BGBean> findBGAction(FindBGBean findbgbean);

	List<FindBgCollBean> findBgCollAction(DownloadInBean downloadInBean);

	List<FindBgGroupBean> findBgGroupAction(FindBGMessageBean findBGMessageBean);

	List<MessageBean> findBGMessageAction(FindBGMessageBean findBGMessageBean);

	FindBgStateBean findBgStateAction(DownloadInBean downloadInBean);

	/**
	 * Returns a bare int rather than a bean, so no text accompanies the value.
	 */
	int findywzt(DownloadInBean downloadInBean);

	List<FindCxTypeBean> findCxTypeAction(DownloadInBean downloadInBean);

	DescsBean insertMessageAction(List<InsertMessageBean> insertMessageBean) throws Exception;

	DescsBean isAdressAction(FindBGMessageBean findBGMessageBean) throws Exception;

	DescsBean setBGYwZtAction(StateSetBean stateSetBean) throws Exception;

	List<BGBean> searchBGAction(SearchBGBean searchBGBean);

	List<BGBean> delCollMessageAction(FindBGBean findBGBean);

	DxbgCountBean dxbgCount(DxbgCountReqBean dxbgCountReqBean);

	List<MessageNewBean> findBGMessageNewAction(FindBGMessageBean findBGMessageBean);

	List<FindTyTypeNewBean> findTyTypeNewAction(String mobile);

	/**
	 * Keyed by a plain user number string and returns an array, so callers check its length rather
	 * than calling List methods.
	 */
	FindBgPicBean[] findBgPic(String usernum);

	/**
	 * Unlike the other lookups, declares throws Exception, so callers must catch or propagate it.
	 */
	FindTyPicBean[] findTyPic(String mobile) throws Exception;

	List<BGBeanNew> findBgMessage(FindBGBean findBGBean);
}
