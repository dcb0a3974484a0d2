/*
 * Keeps per-node layout data in hash maps keyed by node and serves it as the context the
 * slot-balancing layouters read and write. Insets and child placement maps are made on first
 * request and then returned on each later call, so a caller edits them in place. The slot, subtree
 * size, type, shift and placement data are only stored by setters and read back, with null for a
 * node never set (zero for the shift). Node size and centre x are read straight from the graph
 * given at construction.
 */
package app.tree.placement;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;
import java.util.HashMap;

import y.base.Node;
import y.base.NodeMap;
import y.geom.Size;
import y.layout.LayoutGraph;
import y.util.Maps;

/**
 * The table the slot-balancing node layouters work on: for each node its entry and exit insets
 * and two side insets, each with one entry per offset, and what the layouters decide: the node's
 * slot, the size of its subtree, its type and the data of its children. Sizes count in whole
 * units of the graph.
 */
class SlotTable implements LayoutContext {
	private final LayoutGraph graph;
	private final int slotLimit, offsetLimit;
	private Comparator comparator;
	private boolean done;
	/**
	 * entry and exit map a node to its NodeInsets; sides maps it to an array of two, made
	 * together.
	 */
	private final HashMap entry = new HashMap(), exit = new HashMap(), sides = new HashMap();
	private final HashMap sizes = new HashMap(), slots = new HashMap(), types = new HashMap();
	private final HashMap shifts = new HashMap(), placementData = new HashMap(), children = new HashMap();

	SlotTable(LayoutGraph graph, int slotLimit, int offsetLimit) {
		this.graph = graph;
		this.slotLimit = slotLimit;
		this.offsetLimit = offsetLimit;
	}

	public LayoutGraph getGraph() {
		return graph;
	}

	public Comparator getComparator() {
		return comparator;
	}

	void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	// the x of the node's centre
	public double sortKey(Node node) {
		return graph.getCenterX(node);
	}

	public Size getNodeSize(Node node) {
		return new Size(graph.getWidth(node), graph.getHeight(node));
	}

	public Size getSize(Node node) {
		return (Size) sizes.get(node);
	}

	public void setSize(Node node, Size size) {
		sizes.put(node, size);
	}

	public Size toBounds(Size size) {
		return new Size(size.width, size.height);
	}

	// rounded up to whole units
	public Size toSize(Rectangle2D bounds) {
		// Width 10.2 and height 5 give a size of 11 by 5.
		return new Size(Math.ceil(bounds.getWidth()), Math.ceil(bounds.getHeight()));
	}

	public int getSlotLimit() {
		return slotLimit;
	}

	public int getOffsetLimit() {
		return offsetLimit;
	}

	public NodeInsets getEntryInsets(Node node) {
		return insets(entry, node);
	}

	public NodeInsets getExitInsets(Node node) {
		return insets(exit, node);
	}

	private NodeInsets insets(HashMap table, Node node) {
		NodeInsets insets = (NodeInsets) table.get(node);
		// Made with offsetLimit and kept in the table, so later calls return the same object and
		// changes made through it last.
		if (insets == null)
			table.put(node, insets = new NodeInsets(offsetLimit));
		return insets;
	}

	public NodeInsets[] getSideInsets(Node node) {
		NodeInsets[] insets = (NodeInsets[]) sides.get(node);
		if (insets == null)
			sides.put(node, insets = new NodeInsets[] {new NodeInsets(offsetLimit), new NodeInsets(offsetLimit)});
		return insets;
	}

	public int getShift(Node node, int slot, Object data) {
		Integer shift = (Integer) shifts.get(node);
		// The slot and data are not read; a node with no shift set gets 0.
		return shift == null ? 0 : shift.intValue();
	}

	void setShift(Node node, int shift) {
		shifts.put(node, Integer.valueOf(shift));
	}

	public NodeMap getChildPlacements(int offset, Node node) {
		// A list is equal to another with the same elements, so the same node and offset find the
		// same map on each call.
		java.util.List key = java.util.Arrays.asList(node, Integer.valueOf(offset));
		NodeMap map = (NodeMap) children.get(key);
		if (map == null)
			children.put(key, map = Maps.createNodeMap());
		return map;
	}

	public void setPlacementData(Node node, Object data) {
		placementData.put(node, data);
	}

	Object getPlacementData(Node node) {
		return placementData.get(node);
	}

	public void setPlacement(Node node, int slot) {
		slots.put(node, Integer.valueOf(slot));
	}

	Integer getPlacement(Node node) {
		return (Integer) slots.get(node);
	}

	public void setNodeType(Node node, int type) {
		types.put(node, Integer.valueOf(type));
	}

	Integer getNodeType(Node node) {
		return (Integer) types.get(node);
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	boolean isDone() {
		return done;
	}
}
