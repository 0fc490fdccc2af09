/*
 * Middle list of employees for the unit or department picked on the left. A group that arrives
 * before the view exists is held in pending and replayed in onActivityCreated. Once the view
 * exists, updateCurrentFragment queries employees, sets a new adapter and attaches the alphabet
 * bar to the list. Tapping a row opens the detail page with that employee as JSON.
 */
package emp.view.businessContacts.newContacts.department;

import android.emp.bean.EnterpriseEmployeBean;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import emp.view.Login.R;
import emp.view.businessContacts.newAdapter.EnterpriseContactsHomeAdapter;
import emp.view.businessContacts.newContacts.NewContactsDetailActivity;
import emp.view.businessContacts.newContacts.department.util.DepartmentUtil;
import emp.view.ui.QuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中间的人员列表：显示左侧所选单位/部门的人员
 */
public class DepartmentCenterFragment extends ListFragment {

	/**
	 * Callback that receives a newly chosen unit or department.
	 */
	public interface OnDataChangedCallback {
		void OnDataChanged(EnterpriseGroupBean enterpriseGroupBean);
	}

	private QuickAlphabeticBar alpha;
	/** 视图建立前收到的单位/部门 */
	private EnterpriseGroupBean pending;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.center_new, container, false);
		// Kept so updateCurrentFragment can hand the bar to the adapter and attach it to the list.
		alpha = (QuickAlphabeticBar) view.findViewById(R.id.fast_scroller);
		view.findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DepartmentMainFragmentActivity) getActivity()).showLeft();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replays a group that arrived while the view was missing.
		if (pending != null) {
			updateCurrentFragment(pending);
		}
	}

	/** 初始化：显示单位的全部人员 */
	public void OnRightDataInit(EnterpriseGroupBean enterpriseGroupBean) {
		updateCurrentFragment(enterpriseGroupBean);
	}

	/** 显示单位（一级）或部门的人员 */
	public void updateCurrentFragment(EnterpriseGroupBean enterpriseGroupBean) {
		// Without a view the list cannot be set yet, so only the latest group is kept; an earlier
		// pending one is overwritten.
		if (getView() == null) {
			pending = enterpriseGroupBean;
			return;
		}
		pending = null;
		DepartmentUtil du = new DepartmentUtil();
		// Level "1" loads all of the unit's employees; any other level, null included, loads by
		// department.
		List<EnterpriseEmployeBean> list = "1".equals(enterpriseGroupBean.getC_level())
				? du.queryEmployeByEnterprise(enterpriseGroupBean, getActivity())
				: du.queryEmployeByEnterpriseGroup(enterpriseGroupBean, getActivity());
		setListAdapter(new EnterpriseContactsHomeAdapter(getActivity(), list, alpha));
		alpha.init(getActivity());
		alpha.setListView(getListView());
		// Gives the bar its current measured height, which is 0 if layout has not happened yet.
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		EnterpriseEmployeBean bean = (EnterpriseEmployeBean) getListAdapter().getItem(position);
		Map<String, String> map = new HashMap<String, String>();
		// The whole employee bean is passed as a JSON string under persondata.
		map.put("persondata", SystemTool.gson.toJson(bean));
		IntentUtil.intentSysDefault(getActivity(), NewContactsDetailActivity.class, map);
	}
}
