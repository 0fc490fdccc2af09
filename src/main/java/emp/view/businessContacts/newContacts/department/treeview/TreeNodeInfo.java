/*
 * Read-only record of one tree node's state, built by TreeStateManager.getNodeInfo at call time;
 * later changes to the tree, such as expanding the node, do not show up in an instance already
 * made.
 */
package emp.view.businessContacts.newContacts.department.treeview;

/**
 * 树中一个节点的当前状态（只读快照）
 */
public class TreeNodeInfo<T> {

	private final T id;
	private final int level;
	private final boolean withChildren;
	private final boolean expanded;
	private final Object nodeObject;

	public TreeNodeInfo(T id, int level, boolean withChildren, boolean expanded, Object nodeObject) {
		this.id = id;
		this.level = level;
		this.withChildren = withChildren;
		this.expanded = expanded;
		this.nodeObject = nodeObject;
	}

	public T getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public boolean isWithChildren() {
		return withChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** 节点上挂的数据对象 */
	public Object getNodeObject() {
		return nodeObject;
	}
}
