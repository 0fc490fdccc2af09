/*
 * Shows the employees of one unit or department as a checkable list, installing a fresh adapter
 * each time the shown group changes. The initial group can arrive before the view exists, so it is
 * held and shown once the activity is created. Checking a group on the left shows its employees
 * and reports every one of them to the host activity as checked or unchecked; the adapter,
 * selection flag, reporting and menu toggle go through protected hooks that
 * DepartmentCreateCenterFragment overrides.
 */
package emp.view.businessContacts.newContacts.department2;

import android.emp.bean.EnterpriseEmployeBean;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import emp.view.Login.R;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.util.DepartmentUtil;
import emp.view.businessContacts.newContacts.department2.adapter.DepartmentSelectedCenterAdapter;

import java.util.List;

/**
 * 中间可勾选的人员列表：显示左侧所选单位/部门的人员
 */
public class DepartmentSelectedCenterFragment extends ListFragment {

	public interface OnDataChangedCallback {
		void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean);
	}

	private ArrayAdapter<EnterpriseEmployeBean> adapter;
	/** 初始显示的单位：左侧的树先于本页建好时，等本页建好后再显示 */
	private EnterpriseGroupBean pending;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.center_new, container, false);
		view.findViewById(R.id.fast_scroller).setVisibility(View.GONE);
		view.findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLeft();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (pending != null) {
			show(pending, false);
			// Cleared so the held group is shown only once.
			pending = null;
		}
	}

	/** 初始显示单位的人员 */
	public void OnRightDataInit(EnterpriseGroupBean enterpriseGroupBean) {
		// Before onCreateView the fragment has no view, so the group waits for onActivityCreated.
		if (getView() == null) {
			pending = enterpriseGroupBean;
		} else {
			show(enterpriseGroupBean, false);
		}
	}

	/** 左侧单位/部门勾选或取消：显示它的人员，并全部勾选或取消 */
	public void updateCurrentFragment(EnterpriseGroupBean enterpriseGroupBean, boolean flag) {
		show(enterpriseGroupBean, flag);
		// show installs the new list first, so the loop in selectAll reports that group's
		// employees.
		selectAll(flag);
	}

	/** 当前列表的人员全部勾选或取消 */
	public void selectAll(boolean flag) {
		// Nothing shown yet means nothing to report.
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			onSelectedChanged(adapter.getItem(i), flag);
		}
		setSelectflag(flag);
		adapter.notifyDataSetChanged();
	}

	private void show(EnterpriseGroupBean eb, boolean flag) {
		DepartmentUtil du = new DepartmentUtil();
		// Level "1" lists every employee; any other level lists only the group's own employees.
		List<EnterpriseEmployeBean> list = "1".equals(eb.getC_level()) ? du.queryAllEmploye(getActivity())
				: du.queryEmployeByEnterpriseGroup(eb, getActivity());
		adapter = createAdapter(list);
		setSelectflag(flag);
		setListAdapter(adapter);
	}

	protected ArrayAdapter<EnterpriseEmployeBean> createAdapter(List<EnterpriseEmployeBean> list) {
		return new DepartmentSelectedCenterAdapter(getActivity(), 0, list);
	}

	protected void setSelectflag(boolean flag) {
		((DepartmentSelectedCenterAdapter) adapter).setSelectflag(flag);
	}

	protected void onSelectedChanged(EnterpriseEmployeBean e, boolean flag) {
		((DepartmentSelectedFragmentActivity) getActivity()).OnCenterSelectedChanged(e, flag);
	}

	protected void showLeft() {
		((DepartmentSelectedFragmentActivity) getActivity()).showLeft();
	}
}
