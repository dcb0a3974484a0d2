package app.balloon;

import java.util.HashMap;
import java.util.HashSet;

import y.algo.Trees;
import y.base.Cursor;
import y.base.DataMap;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;
import y.base.NodeList2;

/**
 * The grouping of a graph's nodes: a group node contains the nodes whose parent it is, under
 * PARENT_KEY; the nodes without a parent lie below the root, which is null.
 */
public class BalloonModel {
	// node -> true for a group node
	public static final Object GROUP_KEY = "app.balloon.BalloonModel.GROUP";
	// node -> its parent group node
	public static final Object PARENT_KEY = "app.balloon.BalloonModel.PARENT";

	private final Graph graph;
	/**
	 * Read once in the constructor, so a GROUP_KEY map added to the graph later goes unseen;
	 * PARENT_KEY is looked up on every call.
	 */
	private final DataMap groups;
	// the nodes in each group (the top-level nodes under null), made when first asked for: asking
	// only for parents stays cheap
	private HashMap children;

	public BalloonModel(Graph graph) {
		this.graph = graph;
		this.groups = graph.getDataProvider(GROUP_KEY);
	}

	public static boolean isGrouped(Graph graph) {
		return graph.getDataProvider(PARENT_KEY) != null;
	}

	public static boolean hasGroups(Graph graph) {
		return isGrouped(graph);
	}

	public static boolean applies(Graph graph) {
		return isGrouped(graph);
	}

	// whether no node lies inside a group
	public static boolean isFlat(Graph graph) {
		DataMap parents = graph.getDataProvider(PARENT_KEY);
		// A missing PARENT_KEY map ends the loop at once, and the graph counts as flat.
		for (Cursor c = graph.nodes(); parents != null && c.ok(); c.next())
			if (parents.get(c.node()) != null)
				return false;
		return true;
	}

	// whether the graph itself is a tree (y.algo.Trees)
	public static boolean isTree(Graph graph) {
		return Trees.isTree(graph);
	}

	public Graph getGraph() {
		return graph;
	}

	public Node getRoot() {
		return null;
	}

	public boolean isRoot(Node node) {
		return node == getRoot();
	}

	public boolean isGroupNode(Node node) {
		return groups != null && groups.getBool(node);
	}

	public NodeList2 getChildren(Node group) {
		return new NodeList2(childList(group).nodes());
	}

	// the nodes below the group, children before their own children
	public NodeList2 getDescendants(Node group) {
		NodeList2 result = new NodeList2();
		result.addAll(childList(group));
		for (Cursor c = result.nodes(); c.ok(); c.next())
			result.addAll(childList(c.node()));
		return result;
	}

	public NodeList collectDescendants(Node group) {
		return getDescendants(group);
	}

	public boolean hasChildren(Node node) {
		return !childList(node).isEmpty();
	}

	public boolean isInner(Node node) {
		return hasChildren(node);
	}

	// the group node holding the node, null for a node below the root
	public Node2 getParent(Node node) {
		DataMap parents = graph.getDataProvider(PARENT_KEY);
		// Values under PARENT_KEY must be Node2, or the cast throws.
		return parents == null ? null : (Node2) parents.get(node);
	}

	// the hierarchy holds a node by its parent, not by edges: no edge of it enters a node and no
	// node comes before another, whatever edges the graph has
	public EdgeList getInEdges(Node node) {
		return new EdgeList();
	}

	public NodeList getPredecessors(Node node) {
		return new NodeList();
	}

	// the node itself or its ancestor whose parent is the group; null if the node is not below the group
	public Node findRelation(Node node, Node group) {
		// With group null this returns the node's top-level ancestor.
		for (Node n = node; n != null; n = getParent(n))
			if (getParent(n) == group)
				return n;
		return null;
	}

	// the innermost group holding both nodes below it, null for the root
	public Node getCommonAncestor(Node a, Node b) {
		// Only the ancestors of a are collected, not a itself, so for b inside group a, or for a
		// equal to b, the result is a's parent.
		HashSet above = new HashSet();
		for (Node n = getParent(a); n != null; n = getParent(n))
			above.add(n);
		Node n = getParent(b);
		while (n != null && !above.contains(n))
			n = getParent(n);
		return n;
	}

	public void dispose() {
		children = null;
	}

	public void clear() {
		dispose();
	}

	public boolean contains(Node node) {
		return isGroupNode(node);
	}

	// whether the node is a group node, which encloses others and so may lie under anything
	public boolean covers(Node node) {
		return isGroupNode(node);
	}

	// the next node up the hierarchy: the group holding the node
	public Node2 nextNode(Node node) {
		return getParent(node);
	}

	/**
	 * Built from PARENT_KEY on first use and not refreshed; after parents or nodes change, dispose
	 * must run first. Without a PARENT_KEY map every node lies under null.
	 */
	private NodeList childList(Object group) {
		if (children == null) {
			children = new HashMap();
			DataMap parents = graph.getDataProvider(PARENT_KEY);
			for (Cursor c = graph.nodes(); c.ok(); c.next())
				listOf(parents == null ? null : parents.get(c.node())).add(c.node());
		}
		return listOf(group);
	}

	/**
	 * Stores an empty list for any group not seen yet, so asking about a leaf adds an entry and
	 * reports no children.
	 */
	private NodeList listOf(Object group) {
		NodeList list = (NodeList) children.get(group);
		if (list == null)
			children.put(group, list = new NodeList());
		return list;
	}
}
