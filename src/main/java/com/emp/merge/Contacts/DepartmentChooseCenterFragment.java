/*
 * Middle list of the contact picker, showing phone contacts, customers or enterprise staff for the
 * node picked in the left menu and toggling tapped people in or out of the selection.
 * updateCurrentFragment loads the matching list, marks the rows already in returnmap as checked
 * and installs a new adapter through showList. The selection is keyed by phone number, so it
 * survives switching lists, and dadpter tells onListItemClick which adapter to read.
 */
package com.emp.merge.Contacts;

import android.database.Cursor;
import android.emp.bean.EnterpriseEmployeBean;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.emp.merge.Contacts.adapter.DepartmentChooseCenterAdapter;
import com.emp.merge.Contacts.adapter.DepartmentChooseContactCenterAdapter;
import com.emp.merge.Contacts.util.DepartmentUtil2;

import emp.view.Login.R;
import emp.view.bean.ContactBean;
import emp.view.businessContacts.newContacts.department.EnterpriseGroupBean;
import emp.view.service.T9Service;
import emp.view.ui.QuickAlphabeticBar2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人界面的中间列表：手机联系人（含分组）、客户、企业人员，点击选中或取消
 */
public class DepartmentChooseCenterFragment extends ListFragment {

	public interface OnDataChangedCallback {
		void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean);
	}

	/** 手机联系人列表 */
	public DepartmentChooseContactCenterAdapter dca;
	/** 企业/客户人员列表 */
	public DepartmentChooseCenterAdapter departmentCenterAdapter;
	/** 当前列表："contacts" 或 "employee" */
	public String dadpter;
	/** 已选中的联系人：号码 -> 姓名 */
	public Map<String, String> returnmap = new HashMap<String, String>();

	private QuickAlphabeticBar2 alpha;
	/**
	 * Makes onResume open the left menu only the first time this fragment instance resumes, not on
	 * every return to the screen.
	 */
	private boolean menuOpened = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.center_new, container, false);
		alpha = (QuickAlphabeticBar2) view.findViewById(R.id.fast_scroller);
		// The right-hand button opens the left menu; casting getActivity() throws
		// ClassCastException if the host is any other activity.
		view.findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DepartmentChooseMainFragmentActivity) getActivity()).showLeft();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the view exists, so showList can reach the list view; passing null starts with
		// all phone contacts.
		updateCurrentFragment(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 第一次显示时打开左侧菜单
		if (!menuOpened) {
			menuOpened = true;
			((DepartmentChooseMainFragmentActivity) getActivity()).showLeft();
		}
	}

	/** 显示或隐藏字母索引条 */
	public void changeState(int state) {
		alpha.setVisibility(state);
	}

	/**
	 * 按左侧所选项改变列表：null 或 n_id 1 为全部手机联系人，上级为 1 的是手机分组，
	 * n_id 2 为客户，n_id 3 或一级单位为全部企业人员，其余为部门人员
	 */
	public void updateCurrentFragment(EnterpriseGroupBean eb) {
		// Roots come from DepartmentLeftFragment.buildTree with father "0": 1 phone, 2 customers,
		// 3 enterprise. The father id tests keep group ids apart from these: a phone group whose
		// row id is 2 has father "1", so it lists its members, not customers.
		if (eb == null || (eb.getN_id() == 1 && "0".equals(eb.getN_fatherid()))) {
			showContacts(T9Service.queryPhoneContacts(getActivity().getContentResolver(), null));
		} else if ("1".equals(eb.getN_fatherid()) && "1".equals(eb.getC_level())) {
			showContacts(queryGroupMember(eb.getN_id()));
		} else if (eb.getN_id() == 2 && "0".equals(eb.getN_fatherid())) {
			showEmployees(new DepartmentUtil2().queryAllCustomerEmploye());
		} else if ((eb.getN_id() == 3 || "1".equals(eb.getC_level())) && "0".equals(eb.getN_fatherid())) {
			showEmployees(new DepartmentUtil2().queryAllEmploye());
		} else {
			showEmployees(new DepartmentUtil2().queryEmployeByEnterpriseGroup(eb));
		}
	}

	private List<ContactBean> queryGroupMember(int groupId) {
		// Seeding with -1 keeps the IN clause valid SQL when the group has no members; for members
		// 5 and 9 the selection becomes contact_id IN (-1,5,9).
		StringBuilder ids = new StringBuilder(Phone.CONTACT_ID + " IN (-1");
		Cursor c = getActivity().getContentResolver().query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID },
				Data.MIMETYPE + " = ? AND " + GroupMembership.GROUP_ROW_ID + " = ?",
				new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) }, null);
		if (c != null) {
			while (c.moveToNext()) {
				ids.append(',').append(c.getLong(0));
			}
			c.close();
		}
		return T9Service.queryPhoneContacts(getActivity().getContentResolver(), ids.append(')').toString());
	}

	private void showContacts(List<ContactBean> list) {
		// Rows are rebuilt on each switch, so their checked flags are restored from returnmap by
		// phone number.
		for (ContactBean cb : list) {
			cb.setChecked(returnmap.containsKey(cb.getPhoneNum()));
		}
		dca = new DepartmentChooseContactCenterAdapter(getActivity(), 0, list, alpha);
		// Must match the value onListItemClick tests, or taps would read the employee adapter.
		dadpter = "contacts";
		showList(dca);
	}

	private void showEmployees(List<EnterpriseEmployeBean> list) {
		for (EnterpriseEmployeBean e : list) {
			e.setChecked(returnmap.containsKey(e.getC_mobile()));
		}
		departmentCenterAdapter = new DepartmentChooseCenterAdapter(getActivity(), 0, list, alpha);
		dadpter = "employee";
		showList(departmentCenterAdapter);
	}

	private void showList(ListAdapter adapter) {
		// Sets the adapter first, then rebinds the alphabet bar to the list view and shows it
		// again in case changeState hid it.
		setListAdapter(adapter);
		alpha.init(getActivity());
		alpha.setListView(getListView());
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
	}

	/**
	 * Flips the tapped row's checked flag, redraws the list and mirrors the change in returnmap;
	 * two rows with the same number share one entry, so unchecking either removes it.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		String number;
		String name;
		boolean checked;
		if ("contacts".equals(dadpter)) {
			ContactBean cb = dca.getItem(position);
			checked = !cb.isChecked();
			cb.setChecked(checked);
			number = cb.getPhoneNum();
			name = cb.getDisplayName();
			dca.notifyDataSetChanged();
		} else {
			EnterpriseEmployeBean e = departmentCenterAdapter.getItem(position);
			checked = !e.isChecked();
			e.setChecked(checked);
			number = e.getC_mobile();
			name = e.getC_name();
			departmentCenterAdapter.notifyDataSetChanged();
		}
		if (checked) {
			returnmap.put(number, name);
		} else {
			returnmap.remove(number);
		}
	}
}
