package y.layout.tree;

import java.util.Comparator;
import java.util.HashMap;

import y.algo.Trees;
import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;
import y.layout.Boundary;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;

/**
 * Lays out a directed tree radially: the root keeps its centre, and the children of each node lie
 * around it, each child's subtree in a wedge of the node's sector. Angles are in degrees, counted
 * from the direction back to the node's parent (for the root, from the x axis); the wedges of a
 * sector start at (360 - sector) / 2, so the sector faces away from the parent. A child starts at
 * the shortest distance that keeps its subtree clear of its parent, and all children move out by
 * the step increase until their wedges fit into the sector. Edges run straight.
 */
public class AngularTreeLayouter extends Boundary {
	// the free room kept between subtrees and between a node and the subtrees of its children
	private static final double SPACING = 20;

	private LayoutGraph graph;
	private HashMap infos;

	/**
	 * The place of a node in its parent's sector: its distance from the parent in steps, and in
	 * degrees the gap before its wedge, the offset from the wedge start to the node and the span
	 * from the node to the wedge end.
	 */
	public static class NodeInfo {
		public double steps;
		public double gap;
		public double offset;
		public double span;
		// the radius of the disc around the node that holds its subtree
		double radius;

		// the angle from the start of the gap to the end of the wedge
		public double getAngle() {
			return gap + offset + span;
		}
	}

	public boolean canLayoutCore(LayoutGraph graph) {
		return !graph.isEmpty() && Trees.isTree(graph);
	}

	// subtrees are arranged bottom-up, then placed top-down
	public void doLayoutCore(LayoutGraph graph) {
		this.graph = graph;
		infos = new HashMap();
		NodeList order = new NodeList();
		// The list grows while it is walked, so it ends in breadth-first order and every parent
		// comes before its children.
		order.add(Trees.findRoot(graph));
		for (Cursor c = order.nodes(); c.ok(); c.next())
			order.addAll(c.node().successors());
		Node2[] nodes = order.toNodeArray();
		// Bottom-up, so each child's disc radius is final before its parent arranges its children
		// around it.
		for (int i = nodes.length - 1; i >= 0; i--)
			arrangeSubtree(nodes[i]);
		// Top-down, so a node's centre, and with it the direction back to its parent, is final
		// before its children are placed from it.
		for (int i = 0; i < nodes.length; i++)
			placeChildren(nodes[i]);
		// Bends are dropped, so the edges run straight between the new centres.
		LayoutTool.resetPaths(graph);
	}

	// the sector of the root, and of the other nodes
	public double getRootSectorAngle() {
		return 360;
	}

	public double getChildSectorAngle() {
		return 180;
	}

	// a child is at least this many steps (units of length) from its parent
	public int getStepCount() {
		return 40;
	}

	// the share of their distance by which the children move out in one step
	public double getStepIncrease() {
		return 0.1;
	}

	// the children are sorted by keys while there are keys
	public boolean isSortByKeys() {
		return getSortKeys() != null;
	}

	// this layouter has no sort keys; a subclass that has them answers with them
	public EdgeMap getSortKeys() {
		return null;
	}

	protected NodeInfo getInfo(Node2 node) {
		// A node met for the first time gets an info with every value 0.
		return (NodeInfo) infos.computeIfAbsent(node, k -> new NodeInfo());
	}

	// sets the wedges of the node's children for their steps, without gaps: a subtree disc, with
	// half the spacing around it, seen from the node
	protected void initInfo(Node2 node) {
		for (Cursor c = node.successors(); c.ok(); c.next()) {
			NodeInfo info = getInfo(c.node());
			// This is the half angle of the disc seen from the given number of steps away. The min
			// caps it at 90 degrees once the disc reaches the node. Radius 10 at 40 steps gives
			// asin(20 / 40) = 30 degrees, so the wedge is 60.
			double half = Math.toDegrees(Math.asin(Math.min(1, (info.radius + SPACING / 2) / info.steps)));
			info.gap = 0;
			info.offset = half;
			info.span = half;
		}
	}

	protected double getSectorAngle(Node2 node) {
		return node.inDegree() == 0 ? getRootSectorAngle() : getChildSectorAngle();
	}

	// orders the children by their sort angles
	protected void sortChildren(final Node2 node) {
		node.sortOutEdges(new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(sortAngle(node, (Edge) a), sortAngle(node, (Edge) b));
			}
		});
	}

	// the angle at which the edge's child lies around the node now, from the direction back to the
	// node's parent
	protected double sortAngle(Node2 node, Edge e) {
		// This normalises the angle into [0, 360), so -30 becomes 330.
		return ((direction(node, e.target()) - backDirection(node)) % 360 + 360) % 360;
	}

	// moves the children out until their wedges fit into the sector, then spreads the free angle
	// evenly: half a share before the first wedge, a share before each other one
	protected void arrangeChildren(Node2 node) {
		double sector = getSectorAngle(node);
		double total;
		// The wedges are computed again each round, because they narrow as the steps grow. With
		// increase 0.1 every child moves 10% further out per round.
		while ((total = wedges(node)) > sector)
			for (Cursor c = node.successors(); c.ok(); c.next())
				getInfo(c.node()).steps *= 1 + getStepIncrease();
		// Sector 180, wedges 120 and 3 children give a share of 20 and gaps of 10, 20 and 20. The
		// last 10 falls after the last wedge, so the free room is symmetric.
		double share = (sector - total) / node.outDegree();
		double gap = share / 2;
		for (Cursor c = node.successors(); c.ok(); c.next()) {
			getInfo(c.node()).gap = gap;
			gap = share;
		}
	}

	protected double wedges(Node2 node) {
		initInfo(node);
		double total = 0;
		for (Cursor c = node.successors(); c.ok(); c.next())
			total += getInfo(c.node()).getAngle();
		return total;
	}

	// the children start clear of the node; its disc then holds their discs
	private void arrangeSubtree(Node2 node) {
		NodeInfo info = getInfo(node);
		info.radius = nodeRadius(node);
		if (node.outDegree() == 0)
			return;
		sortChildren(node);
		for (Cursor c = node.successors(); c.ok(); c.next()) {
			NodeInfo child = getInfo(c.node());
			// The distance is at least the step count, and far enough that the two discs and the
			// spacing do not overlap.
			child.steps = Math.max(getStepCount(), info.radius + child.radius + SPACING);
		}
		arrangeChildren(node);
		double radius = info.radius;
		for (Cursor c = node.successors(); c.ok(); c.next())
			radius = Math.max(radius, getInfo(c.node()).steps + getInfo(c.node()).radius);
		info.radius = radius;
	}

	// each child goes its steps from the node, in the middle of its offset and span
	private void placeChildren(Node2 node) {
		// The wedges start past half of the angle left outside the sector. For the root the back
		// direction is 0.
		double angle = backDirection(node) + (360 - getSectorAngle(node)) / 2;
		for (Cursor c = node.successors(); c.ok(); c.next()) {
			NodeInfo info = getInfo(c.node());
			// The child lies at the end of its offset, past the start of its gap.
			double direction = Math.toRadians(angle + info.gap + info.offset);
			graph.setCenter(c.node(), graph.getCenterX(node) + info.steps * Math.cos(direction),
					graph.getCenterY(node) + info.steps * Math.sin(direction));
			angle += info.getAngle();
		}
	}

	// the radius of the disc that holds the node
	protected double nodeRadius(Node2 node) {
		return Math.hypot(graph.getWidth(node), graph.getHeight(node)) / 2;
	}

	// the direction from the node back to its parent, 0 for the root
	protected double backDirection(Node2 node) {
		// In a tree the first in-edge is the only one.
		return node.inDegree() == 0 ? 0 : direction(node, node.firstInEdge().source());
	}

	// the direction from the centre of one node to the other's, in degrees
	protected double direction(Node from, Node to) {
		return Math.toDegrees(Math.atan2(graph.getCenterY(to) - graph.getCenterY(from),
				graph.getCenterX(to) - graph.getCenterX(from)));
	}
}
