/*
 * Builds a collapsible tree of units and departments from local data and reports clicks to the
 * host activity. refreshTree creates a new TreeStateManager, numbers nodes from 0, expands the
 * roots, sets the adapter, then sends the first top-level unit to the middle list. Groups are
 * linked by matching n_fatherid to another group's n_id, and findNode walks the tree depth first
 * to map a bean back to its node. The host must be DepartmentMainFragmentActivity, because the
 * fragment casts its activity to that type.
 */
package emp.view.businessContacts.newContacts.department;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import emp.view.Login.R;
import emp.view.businessContacts.newContacts.department.treeview.AbstractTreeViewAdapter;
import emp.view.businessContacts.newContacts.department.treeview.TreeNodeInfo;
import emp.view.businessContacts.newContacts.department.treeview.TreeStateManager;
import emp.view.businessContacts.newContacts.department.util.DepartmentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 左侧的单位/部门树
 */
public class DepartmentLeftFragment extends Fragment {

	/** 树最多缩进的层数 */
	protected static final int LEVELS = 6;

	/**
	 * Keyed by node ids from nextId, not by n_id; each node's object is its EnterpriseGroupBean.
	 */
	protected TreeStateManager<Long> manager;
	protected AbstractTreeViewAdapter<Long> adapter;
	protected ListView treeList;
	/** 全选（只在可选择的树中显示） */
	protected CheckBox selectAll;
	/**
	 * Next node id to hand out; reset to 0 on every rebuild.
	 */
	private long nextId;

	public static Fragment newInstance(DepartmentMainFragmentActivity activity) {
		return new DepartmentLeftFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.department_left, container, false);
		treeList = (ListView) view.findViewById(R.id.tree_list);
		selectAll = (CheckBox) view.findViewById(R.id.select_all);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshTree();
	}

	/** 从本地数据重新生成树 */
	protected void refreshTree() {
		manager = new TreeStateManager<Long>();
		nextId = 0;
		buildTree();
		// Expands only the top-level nodes.
		for (Long id : manager.getChildren(null)) {
			manager.setExpanded(id, true);
		}
		adapter = createAdapter();
		treeList.setAdapter(adapter);
		treeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.handleItemClick(view, adapter.getItem(position));
			}
		});
		// Runs last, once the adapter is in place.
		afterTreeBuilt();
	}

	/** 树的内容：企业通讯录的单位和部门 */
	protected void buildTree() {
		addGroups(null, new DepartmentUtil().queryEnterpriseGroupInfo(getActivity()));
	}

	/** 中间先显示第一个单位的人员 */
	protected void afterTreeBuilt() {
		for (Long id : manager.getChildren(null)) {
			EnterpriseGroupBean bean = (EnterpriseGroupBean) manager.getNodeInfo(id).getNodeObject();
			// Only a root of level "1" is sent; if no root has that level, the middle list
			// receives nothing.
			if ("1".equals(bean.getC_level())) {
				onCompanyLoaded(bean);
				break;
			}
		}
	}

	protected void onCompanyLoaded(EnterpriseGroupBean company) {
		((DepartmentMainFragmentActivity) getActivity()).OnRightDataInit(company);
	}

	/** 在 ids 及其下级中找 n_id 为 nId 的节点 */
	protected Long findNode(List<Long> ids, int nId) {
		// Depth first: a node is checked before its descendants and the first match wins, so a
		// duplicate n_id resolves to the earliest node in tree order.
		for (Long id : ids) {
			if (((EnterpriseGroupBean) manager.getNodeInfo(id).getNodeObject()).getN_id() == nId) {
				return id;
			}
			Long found = findNode(manager.getChildren(id), nId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** bean 的直接下级单位/部门 */
	protected List<EnterpriseGroupBean> getSubGroups(EnterpriseGroupBean bean) {
		List<EnterpriseGroupBean> sub = new ArrayList<EnterpriseGroupBean>();
		// Empty when the bean is not in the tree or has no children.
		Long node = findNode(manager.getChildren(null), bean.getN_id());
		if (node != null) {
			for (Long id : manager.getChildren(node)) {
				sub.add((EnterpriseGroupBean) manager.getNodeInfo(id).getNodeObject());
			}
		}
		return sub;
	}

	protected AbstractTreeViewAdapter<Long> createAdapter() {
		return new GroupTreeAdapter(getActivity(), manager);
	}

	/** 点击了一个单位/部门：中间显示它的人员，没有下级时收起左侧 */
	protected void onGroupClick(EnterpriseGroupBean bean, boolean withChildren) {
		DepartmentMainFragmentActivity activity = (DepartmentMainFragmentActivity) getActivity();
		activity.OnDataChanged(bean);
		// Only leaf nodes call showLeft; a node with children just updates the middle list.
		if (!withChildren) {
			activity.showLeft();
		}
	}

	protected Long addNode(Long parent, EnterpriseGroupBean bean) {
		// Post-increment: the first node gets 0, the next 1, and so on.
		Long id = nextId++;
		manager.addNode(parent, id, bean);
		return id;
	}

	/** 按 n_fatherid 把单位/部门挂到 parent 下 */
	protected void addGroups(Long parent, List<EnterpriseGroupBean> groups) {
		// n_id is an int and n_fatherid a String, so ids are compared as strings.
		Set<String> ids = new HashSet<String>();
		for (EnterpriseGroupBean g : groups) {
			ids.add(String.valueOf(g.getN_id()));
		}
		Map<String, List<EnterpriseGroupBean>> children = new HashMap<String, List<EnterpriseGroupBean>>();
		List<EnterpriseGroupBean> tops = new ArrayList<EnterpriseGroupBean>();
		for (EnterpriseGroupBean g : groups) {
			String father = g.getN_fatherid();
			// A group goes under its father only when that father is in this same list and is not
			// the group itself; otherwise it becomes a top node under parent. E.g. A(n_id 1,
			// father null), B(2, father "1") and C(3, father "9") give tops A and C, with B under
			// A.
			if (father != null && ids.contains(father) && !father.equals(String.valueOf(g.getN_id()))) {
				if (!children.containsKey(father)) {
					children.put(father, new ArrayList<EnterpriseGroupBean>());
				}
				children.get(father).add(g);
			} else {
				tops.add(g);
			}
		}
		addSubtree(parent, tops, children);
	}

	private void addSubtree(Long parent, List<EnterpriseGroupBean> list, Map<String, List<EnterpriseGroupBean>> children) {
		for (EnterpriseGroupBean g : list) {
			Long id = addNode(parent, g);
			// remove, not get, so each father's children are attached only once; groups reachable
			// only through a loop of fathers never become tops and are not attached.
			List<EnterpriseGroupBean> sub = children.remove(String.valueOf(g.getN_id()));
			if (sub != null) {
				addSubtree(id, sub, children);
			}
		}
	}

	/** 只显示名称的树 */
	private class GroupTreeAdapter extends AbstractTreeViewAdapter<Long> {

		GroupTreeAdapter(Activity activity, TreeStateManager<Long> treeStateManager) {
			super(activity, treeStateManager, LEVELS);
		}

		@Override
		public View getNewChildView(TreeNodeInfo<Long> treeNodeInfo) {
			// Inflated without a parent, then filled through updateView like a recycled row.
			return updateView(getActivity().getLayoutInflater().inflate(R.layout.demo_list_item, null), treeNodeInfo);
		}

		@Override
		public View updateView(View view, TreeNodeInfo<Long> treeNodeInfo) {
			// This tree only displays names, so the row's checkbox is hidden.
			view.findViewById(R.id.demo_list_checkbox).setVisibility(View.GONE);
			TextView description = (TextView) view.findViewById(R.id.demo_list_item_description);
			description.setText(((EnterpriseGroupBean) treeNodeInfo.getNodeObject()).getC_name());
			return view;
		}

		@Override
		public void handleItemClick(View view, Object id) {
			// The base handling runs first; then the clicked node's bean, and whether it has
			// children, go to onGroupClick.
			super.handleItemClick(view, id);
			TreeNodeInfo<Long> info = getManager().getNodeInfo((Long) id);
			onGroupClick((EnterpriseGroupBean) info.getNodeObject(), info.isWithChildren());
		}
	}
}
