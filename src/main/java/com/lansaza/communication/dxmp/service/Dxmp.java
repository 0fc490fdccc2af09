/*
 * Declares the card-signature and account-signature service: info, pictures, smart interception,
 * time mark, signature type and state, user types, service opening and a URL lookup. Setters take
 * beans and return DescsBean, while several reads take a mobile string and return a bare int.
 */
package com.lansaza.communication.dxmp.service;

import com.lansaza.communication.dxmp.entity.DescsBean;
import com.lansaza.communication.dxmp.entity.FindQmTypeBean;
import com.lansaza.communication.dxmp.entity.FindWbInfoBean;
import com.lansaza.communication.dxmp.entity.MpqmInfoBean;
import com.lansaza.communication.dxmp.entity.MpqmPicBean;
import com.lansaza.communication.dxmp.entity.QmServiceKtBean;
import com.lansaza.communication.dxmp.entity.QmUserTypeBean;
import com.lansaza.communication.dxmp.entity.ServAuthBean;
import com.lansaza.communication.dxmp.entity.SetQmTimeBean;
import com.lansaza.communication.dxmp.entity.SetSmartInterceptBean;

/**
 * 短信名片/微博签名业务
 */
public interface Dxmp {

	DescsBean ServiceAuth(ServAuthBean servAuthBean);

	DescsBean setMpqmInfo(MpqmInfoBean mi);

	MpqmInfoBean getMpqmInfo(String str);

	/**
	 * Pictures travel as arrays: setMpqmPic takes an array and getMpqmPic returns one, queried
	 * with a single MpqmPicBean.
	 */
	DescsBean setMpqmPic(MpqmPicBean[] bean);

	MpqmPicBean[] getMpqmPic(MpqmPicBean mpqmPicBean);

	DescsBean setSmartIntercept(SetSmartInterceptBean bean);

	int findSmartIntercept(String mobile);

	DescsBean setQmTime(SetQmTimeBean bean);

	int findQmTime(String mobile);

	FindWbInfoBean findWbInfo(String mobile);

	int findQmType(String mobile);

	/**
	 * setQmType and setMpqmState both take a FindQmTypeBean.
	 */
	DescsBean setQmType(FindQmTypeBean bean);

	int findMpqmState(String str);

	DescsBean setMpqmState(FindQmTypeBean bean);

	QmUserTypeBean[] findQmUserType(String mobile);

	DescsBean qmServiceKt(QmServiceKtBean bean);

	String findMpUrl(String mobile);
}
