/*
 * Declares five calls, with no implementation given here. Three take the same
 * GetAllContactRequestBean; getNewContactInfo takes its own request but returns the same
 * GetAllContactResponseBean as getAllContact, and getTxlWebUrl returns a plain String for a
 * TxlWebUrlBean from the getWebUrl package.
 */
package com.lansaza.communication.txlNew.service;

import com.lansaza.communication.getWebUrl.model.TxlWebUrlBean;
import com.lansaza.communication.txlNew.model.DepartmentAdderssListnew;
import com.lansaza.communication.txlNew.model.GetAllContactRequestBean;
import com.lansaza.communication.txlNew.model.GetAllContactResponseBean;
import com.lansaza.communication.txlNew.model.GetNewContactInfoRequestBean;
import com.lansaza.communication.txlNew.model.GtCompanyVersionBean;

/**
 * 新版企业通讯录
 */
public interface TxlNew {

	GetAllContactResponseBean getAllContact(GetAllContactRequestBean bean);

	DepartmentAdderssListnew getCompanyVersion(GetAllContactRequestBean bean);

	GtCompanyVersionBean[] getAllEmployee(GetAllContactRequestBean bean);

	GetAllContactResponseBean getNewContactInfo(GetNewContactInfoRequestBean bean);

	String getTxlWebUrl(TxlWebUrlBean bean);
}
