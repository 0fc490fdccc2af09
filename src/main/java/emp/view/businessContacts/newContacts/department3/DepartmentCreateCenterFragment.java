/*
 * Reuses the checkable employee list for the group-creation screen, swapping in
 * DepartmentCreateCenterAdapter and routing selection reports and the menu button to
 * DepartmentCreateFragmentActivity; loading, held display and select-all logic stay in the parent.
 */
package emp.view.businessContacts.newContacts.department3;

import android.emp.bean.EnterpriseEmployeBean;
import android.widget.ArrayAdapter;

import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department2.DepartmentSelectedCenterFragment;
import emp.view.businessContacts.newContacts.department3.adapter.DepartmentCreateCenterAdapter;

import java.util.List;

/**
 * 新建对话组时中间可勾选的人员列表
 */
public class DepartmentCreateCenterFragment extends DepartmentSelectedCenterFragment {

	public interface OnDataChangedCallback {
		void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean);
	}

	/**
	 * Typed reference to the adapter the parent installs, so setSelectflag needs no cast.
	 */
	private DepartmentCreateCenterAdapter createAdapter;

	@Override
	protected ArrayAdapter<EnterpriseEmployeBean> createAdapter(List<EnterpriseEmployeBean> list) {
		createAdapter = new DepartmentCreateCenterAdapter(getActivity(), 0, list);
		return createAdapter;
	}

	@Override
	protected void setSelectflag(boolean flag) {
		// Only reached after createAdapter has run: show builds the adapter before setting the
		// flag, and selectAll returns early while none exists.
		createAdapter.setSelectflag(flag);
	}

	@Override
	protected void onSelectedChanged(EnterpriseEmployeBean e, boolean flag) {
		((DepartmentCreateFragmentActivity) getActivity()).OnCenterSelectedChanged(e, flag);
	}

	@Override
	protected void showLeft() {
		((DepartmentCreateFragmentActivity) getActivity()).showLeft();
	}
}
