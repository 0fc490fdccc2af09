/*
 * Left menu for choosing an assignee in the today view: the same tree, but enterprise groups come
 * from DepartmentUtil, nothing is downloaded and taps go to
 * DepartmentTodayViewMainFragmentActivity.
 */
package com.emp.merge.Contacts;

import android.support.v4.app.Fragment;

import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.util.DepartmentUtil;

import java.util.List;

/**
 * 今日视图选择执行人界面的左侧菜单（企业通讯录取自 EnterpriseContactsProvider）
 */
public class DepartmentTodayViewLeftFragment extends DepartmentLeftFragment {

	public static Fragment newInstance(DepartmentTodayViewMainFragmentActivity activity) {
		return new DepartmentTodayViewLeftFragment();
	}

	@Override
	protected List<EnterpriseGroupBean> queryGroups() {
		return new DepartmentUtil().queryEnterpriseGroupInfo(getActivity());
	}

	/**
	 * Left empty, so this menu never downloads from the server, even when no groups are stored.
	 */
	@Override
	protected void afterTreeBuilt() {
	}

	@Override
	protected void onGroupClick(EnterpriseGroupBean bean, boolean withChildren) {
		// Only OnDataChanged is called here, not OnTransmitData.
		DepartmentTodayViewMainFragmentActivity activity = (DepartmentTodayViewMainFragmentActivity) getActivity();
		activity.OnDataChanged(bean);
		if (!withChildren) {
			activity.showLeft();
		}
	}
}
