/*
 * Keeps a tree in memory as a map from id to node record plus an ordered list of top-level ids;
 * each record holds its parent, depth, expanded flag, attached object and ordered child ids.
 * Parents are added before their children, and getVisibleList walks the tree depth-first from the
 * roots.
 */
package emp.view.businessContacts.newContacts.department.treeview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的树：节点的父子关系、展开状态和节点数据
 */
public class TreeStateManager<T> {

	private static class Node<T> {
		T parent;
		int level;
		boolean expanded;
		Object nodeObject;
		final List<T> children = new ArrayList<T>();
	}

	private final Map<T, Node<T>> nodes = new HashMap<T, Node<T>>();
	private final List<T> roots = new ArrayList<T>();

	/**
	 * 添加节点，parent 为 null 时作为顶层节点
	 */
	public void addNode(T parent, T id, Object nodeObject) {
		Node<T> node = new Node<T>();
		node.parent = parent;
		node.nodeObject = nodeObject;
		Node<T> parentNode = parent == null ? null : nodes.get(parent);
		// A null or not-yet-added parent makes the node a root at level 0, so a child added before
		// its parent becomes a root.
		if (parentNode == null) {
			node.parent = null;
			roots.add(id);
		} else {
			node.level = parentNode.level + 1;
			parentNode.children.add(id);
		}
		nodes.put(id, node);
	}

	public TreeNodeInfo<T> getNodeInfo(T id) {
		Node<T> node = nodes.get(id);
		return new TreeNodeInfo<T>(id, node.level, !node.children.isEmpty(), node.expanded, node.nodeObject);
	}

	public List<T> getChildren(T id) {
		// Returns the stored list itself, not a copy.
		return id == null ? roots : nodes.get(id).children;
	}

	public void setExpanded(T id, boolean expanded) {
		nodes.get(id).expanded = expanded;
	}

	/** 当前可见（父节点都已展开）的节点，按显示顺序 */
	public List<T> getVisibleList() {
		List<T> visible = new ArrayList<T>();
		addVisible(roots, visible);
		return visible;
	}

	private void addVisible(List<T> ids, List<T> visible) {
		for (T id : ids) {
			visible.add(id);
			Node<T> node = nodes.get(id);
			// A collapsed node hides its whole subtree, whatever flags its descendants carry: with
			// A expanded holding B and C, and B collapsed holding D, the result is A, B, C.
			if (node.expanded) {
				addVisible(node.children, visible);
			}
		}
	}
}
