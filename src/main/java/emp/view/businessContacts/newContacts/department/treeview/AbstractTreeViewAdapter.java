/*
 * Lists the nodes a TreeStateManager reports as visible, one row per node, and indents each row by
 * its depth; subclasses build and refresh the row views. A click on a node with children flips its
 * expanded flag in the manager and notifies the list, which then re-reads the visible nodes.
 */
package emp.view.businessContacts.newContacts.department.treeview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 按层级缩进显示 TreeStateManager 中可见节点的列表适配器；点击有子节点的项时展开或收起
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

	private final Activity activity;
	private final TreeStateManager<T> treeStateManager;
	private final int numberOfLevels;
	private final int indentWidth;

	public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
		this.activity = activity;
		this.treeStateManager = treeStateManager;
		this.numberOfLevels = numberOfLevels;
		// 20 dp converted to pixels, so at density 1.5 each level indents 30 px.
		this.indentWidth = (int) (20 * activity.getResources().getDisplayMetrics().density);
	}

	public Activity getActivity() {
		return activity;
	}

	protected TreeStateManager<T> getManager() {
		return treeStateManager;
	}

	/** 新建一行的视图 */
	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	/** 用节点数据刷新已有的一行 */
	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	public T getTreeId(int position) {
		// getVisibleList rebuilds the list by walking the tree on every call.
		return treeStateManager.getVisibleList().get(position);
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleList().size();
	}

	@Override
	public Object getItem(int position) {
		return getTreeId(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so a node's id changes when nodes above it are expanded
		// or collapsed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(getTreeId(position));
		View view = convertView == null ? getNewChildView(info) : updateView(convertView, info);
		// Depth is capped at numberOfLevels - 1: with 3 levels, a node at depth 5 indents like
		// depth 2, which is 60 px at density 1.5.
		int level = Math.min(info.getLevel(), Math.max(numberOfLevels - 1, 0));
		view.setPadding(level * indentWidth, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		return view;
	}

	/**
	 * 点击树中一项：有子节点时展开或收起
	 */
	@SuppressWarnings("unchecked")
	public void handleItemClick(View view, Object id) {
		T treeId = (T) id;
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(treeId);
		// id must be a node already added to the manager; clicks on leaves change nothing.
		if (info.isWithChildren()) {
			treeStateManager.setExpanded(treeId, !info.isExpanded());
			notifyDataSetChanged();
		}
	}
}
