/*
 * Staff list adapter that hands the list and alphabet bar straight to
 * EnterpriseContactsHomeAdapter; the resource argument is accepted but not passed on.
 */
package com.emp.merge.Contacts.adapter;

import android.content.Context;
import android.emp.bean.EnterpriseEmployeBean;

import emp.view.businessContacts.newAdapter.EnterpriseContactsHomeAdapter;
import emp.view.ui.QuickAlphabeticBar2;

import java.util.List;

/**
 * 通讯录中间的企业/客户人员列表（呼叫、短信，按姓名或号码检索）
 */
public class DepartmentCenterAdapter extends EnterpriseContactsHomeAdapter {

	public DepartmentCenterAdapter(Context context, int resource, List<EnterpriseEmployeBean> list,
			QuickAlphabeticBar2 alpha) {
		super(context, list, alpha);
	}
}
