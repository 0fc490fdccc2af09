/*
 * Checkable unit/department tree for the group-creation screen, built on DepartmentLeftFragment.
 * The adapter shares the fragment's selected-id set and drives a select-all box; the first loaded
 * unit goes to DepartmentCreateFragmentActivity to fill the employee list, and checking a group
 * applies the same state to each group getSubGroups returns, reporting each one to that activity.
 */
package emp.view.businessContacts.newContacts.department3;

import android.support.v4.app.Fragment;
import android.view.View;

import emp.view.businessContacts.newContacts.department.DepartmentLeftFragment;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.businessContacts.newContacts.department.treeview.AbstractTreeViewAdapter;
import emp.view.businessContacts.newContacts.department3.adapter.DepartmentCreateLeftAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * 新建对话组时左侧可勾选的单位/部门树
 */
public class DepartmentCreateLeftFragment extends DepartmentLeftFragment {

	/** 已勾选的单位/部门 n_id */
	private final Set<Long> selected = new HashSet<Long>();
	private DepartmentCreateLeftAdapter leftAdapter;

	public static Fragment newInstance(DepartmentCreateFragmentActivity activity) {
		return new DepartmentCreateLeftFragment();
	}

	@Override
	protected AbstractTreeViewAdapter<Long> createAdapter() {
		// Kept in a field because the select-all handler and OnSelectedCompany both use it after
		// this returns.
		leftAdapter = new DepartmentCreateLeftAdapter(getActivity(), selected, manager, LEVELS);
		selectAll.setVisibility(View.VISIBLE);
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box's new checked state is applied to every node, then the tree redraws.
				leftAdapter.selectedAll(selectAll.isChecked());
				leftAdapter.notifyDataSetChanged();
			}
		});
		return leftAdapter;
	}

	@Override
	protected void onCompanyLoaded(EnterpriseGroupBean company) {
		((DepartmentCreateFragmentActivity) getActivity()).OnRightDataInit(company);
	}

	/** 单位/部门勾选或取消后，下级单位/部门随之勾选或取消 */
	public void OnSelectedCompany(EnterpriseGroupBean e, boolean flag) {
		for (EnterpriseGroupBean sub : getSubGroups(e)) {
			if (flag) {
				leftAdapter.AddselectedFatherGroup(String.valueOf(sub.getN_id()));
			} else {
				leftAdapter.RemoveselectedFatherGroup(String.valueOf(sub.getN_id()));
			}
			((DepartmentCreateFragmentActivity) getActivity()).OnLeftSelectedChanged(sub, flag);
		}
		// A single refresh after the loop covers every cascaded change.
		leftAdapter.notifyDataSetChanged();
	}
}
