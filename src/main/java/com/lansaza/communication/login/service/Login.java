/*
 * Declares the contract for these account calls, with no implementation given here. Each method
 * takes one request bean or one string, such as a user number or mobile, and returns a bean, a
 * List, an array, a String or an int. The unqualified DescsBean comes from the login model
 * package, while getVerifyIdentity and judgeVerifyIdentity return the one from the bqdx model
 * package, so callers need the right import for each method.
 */
package com.lansaza.communication.login.service;

import java.util.List;

import com.lansaza.communication.login.model.DescBean;
import com.lansaza.communication.login.model.DescsBean;
import com.lansaza.communication.login.model.FindMFTYMessageBean;
import com.lansaza.communication.login.model.FindPasswordReqBean;
import com.lansaza.communication.login.model.FindTyTypeBean;
import com.lansaza.communication.login.model.KtServiceRequestBean;
import com.lansaza.communication.login.model.LoginBean;
import com.lansaza.communication.login.model.MFTYBean;
import com.lansaza.communication.login.model.ProductMessageRequestBean;
import com.lansaza.communication.login.model.ProductMessageResponseBean;
import com.lansaza.communication.login.model.ServerBean;
import com.lansaza.communication.login.model.ServktBean;
import com.lansaza.communication.login.model.UpdatePasswordBean;
import com.lansaza.communication.login.model.VerifyIdentityRequestBean;

/**
 * 登录、注册、业务开通
 */
public interface Login {

	/**
	 * Only loginuser, servicekt, verifyIdentityAction and updatePassword declare throws Exception,
	 * so callers of those four must catch or rethrow it.
	 */
	DescBean loginuser(LoginBean logb) throws Exception;

	List<FindTyTypeBean> FindTyTypeAction(String usernumber);

	List<FindMFTYMessageBean> FindMFTYMessageAction(MFTYBean mfty);

	ServerBean servicekt(ServktBean skb) throws Exception;

	String verifyIdentityAction(String usernumber) throws Exception;

	DescsBean updatePassword(UpdatePasswordBean updatePasswordBean) throws Exception;

	DescsBean findPassword(FindPasswordReqBean bean);

	com.lansaza.communication.bqdx.model.DescsBean getVerifyIdentity(VerifyIdentityRequestBean verifyIdentityRequestBean);

	com.lansaza.communication.bqdx.model.DescsBean judgeVerifyIdentity(VerifyIdentityRequestBean verifyIdentityRequestBean);

	/**
	 * Returns an array, unlike the two List-returning Find methods above.
	 */
	ProductMessageResponseBean[] getProductMessage(ProductMessageRequestBean bean);

	/**
	 * getIsOrder returns a primitive int, so it cannot signal a missing result with null.
	 */
	int getIsOrder(String mobile);

	DescsBean ktService(KtServiceRequestBean ktServiceRequestBean);
}
