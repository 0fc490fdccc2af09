/*
 * Adds checkboxes to the unit/department tree from DepartmentLeftFragment for the selection
 * screen. The adapter it builds shares the fragment's selected-id set and a select-all box, the
 * first loaded unit is forwarded to the host activity to fill the employee list, and checking a
 * group cascades to the groups returned by getSubGroups, each of which is also reported to the
 * activity.
 */
package emp.view.businessContacts.newContacts.department2;

import android.support.v4.app.Fragment;
import android.view.View;

import emp.view.businessContacts.newContacts.department.DepartmentLeftFragment;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.treeview.AbstractTreeViewAdapter;
import emp.view.businessContacts.newContacts.department2.adapter.DepartmentSelectedLeftAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * 左侧可勾选的单位/部门树
 */
public class DepartmentSelectedLeftFragment extends DepartmentLeftFragment {

	/** 已勾选的单位/部门 n_id */
	private final Set<Long> selected = new HashSet<Long>();
	private DepartmentSelectedLeftAdapter leftAdapter;

	public static Fragment newInstance(DepartmentSelectedFragmentActivity activity) {
		return new DepartmentSelectedLeftFragment();
	}

	@Override
	protected AbstractTreeViewAdapter<Long> createAdapter() {
		// The adapter is kept so the select-all handler and OnSelectedCompany can reach it after
		// this returns.
		leftAdapter = new DepartmentSelectedLeftAdapter(getActivity(), selected, manager, LEVELS);
		selectAll.setVisibility(View.VISIBLE);
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftAdapter.selectedAll(selectAll.isChecked());
				leftAdapter.notifyDataSetChanged();
			}
		});
		return leftAdapter;
	}

	@Override
	protected void onCompanyLoaded(EnterpriseGroupBean company) {
		((DepartmentSelectedFragmentActivity) getActivity()).OnRightDataInit(company);
	}

	/** 单位/部门勾选或取消后，下级单位/部门随之勾选或取消 */
	public void OnSelectedCompany(EnterpriseGroupBean e, boolean flag) {
		for (EnterpriseGroupBean sub : getSubGroups(e)) {
			if (flag) {
				// The adapter takes the id as a string, so the numeric n_id is converted.
				leftAdapter.AddselectedFatherGroup(String.valueOf(sub.getN_id()));
			} else {
				leftAdapter.RemoveselectedFatherGroup(String.valueOf(sub.getN_id()));
			}
			((DepartmentSelectedFragmentActivity) getActivity()).OnLeftSelectedChanged(sub, flag);
		}
		// One refresh after the loop redraws all cascaded changes at once.
		leftAdapter.notifyDataSetChanged();
	}
}
