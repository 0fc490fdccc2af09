/*
 * Declares three lookups, each taking its own request bean and returning an array of result beans,
 * with no implementation given here. The request ids branchOfficeId and departmentId are ints,
 * like the id fields of BranchOfficeBean and DepartmentInfoResposeBean.
 */
package com.lansaza.communication.txl.service;

import com.lansaza.communication.txl.model.DepartmentInfoRequestBean;
import com.lansaza.communication.txl.model.DepartmentInfoResposeBean;
import com.lansaza.communication.txl.model.OfficeInfoRequestBean;
import com.lansaza.communication.txl.model.OfficeInfoResposeBean;
import com.lansaza.communication.txl.model.StaffInfoRequestBean;
import com.lansaza.communication.txl.model.StaffInfoResposeBean;

/**
 * 企业/客户通讯录(总部、分公司、部门、员工)
 */
public interface Txl {

	OfficeInfoResposeBean[] getOfficeInfo(OfficeInfoRequestBean bean);

	DepartmentInfoResposeBean[] getDepartmentInfo(DepartmentInfoRequestBean bean);

	StaffInfoResposeBean[] getStaffInfo(StaffInfoRequestBean bean);
}
