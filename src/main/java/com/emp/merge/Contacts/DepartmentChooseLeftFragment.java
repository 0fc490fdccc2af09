/*
 * Left menu of the contact picker: it keeps DepartmentLeftFragment's tree and only changes where a
 * tapped node is sent.
 */
package com.emp.merge.Contacts;

import android.support.v4.app.Fragment;

import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;

/**
 * 选择联系人界面的左侧菜单
 */
public class DepartmentChooseLeftFragment extends DepartmentLeftFragment {

	public static Fragment newInstance(DepartmentChooseMainFragmentActivity activity) {
		return new DepartmentChooseLeftFragment();
	}

	@Override
	protected void onGroupClick(EnterpriseGroupBean bean, boolean withChildren) {
		// The cast throws if the host is another activity; the node goes to OnDataChanged, and
		// showLeft runs only for nodes without children.
		DepartmentChooseMainFragmentActivity activity = (DepartmentChooseMainFragmentActivity) getActivity();
		activity.OnDataChanged(bean);
		if (!withChildren) {
			activity.showLeft();
		}
	}
}
