package app.layout.constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * The runs of one channel, in the order of their places across it; the solver reorders the list
 * and sets the runs' locations.
 */
class NodeList {
	private final ArrayList nodes = new ArrayList();

	List getNodes() {
		// The list itself, not a copy, so the solver's reordering sets this channel's order.
		return nodes;
	}

	LayoutNode getNode(int index) {
		return (LayoutNode) nodes.get(index);
	}

	int size() {
		return nodes.size();
	}

	// whether the runs must land exactly on the lines of the boundary; the router places without a
	// boundary, so never
	boolean isStrict() {
		return false;
	}

	double getLocation(LayoutNode node) {
		// The location lives on the run, so every list holding the run shares it.
		return node.location;
	}

	void setLocation(LayoutNode node, double location) {
		node.location = location;
	}
}
