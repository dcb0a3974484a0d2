package app.tree.placement;

import java.util.ArrayList;
import java.util.Iterator;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeList;
import y.base.Node;

/**
 * Edge groups: a node's out-edges with the same value under the edge group key belong together.
 * As port assignment it puts the ends like FixedPortAssignment.
 */
class EdgeGroups extends FixedPortAssignment {
	EdgeGroups(byte side) {
		super(side);
	}

	// the edge's group, or null for an edge of no group
	static Object groupOf(Edge edge, DataMap groups) {
		// With no group map, every edge counts as ungrouped, so the out-edges keep their own
		// order.
		return groups == null ? null : groups.get(edge);
	}

	// the out-edges with the edges of each group next to each other, the groups in the order of
	// their first edge
	static EdgeList sortedOutEdges(Node node, DataMap groups) {
		ArrayList order = new ArrayList();
		// A group enters the order once, but null enters once per ungrouped edge. Each ungrouped
		// edge therefore keeps its own place.
		for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge())
			if (!order.contains(groupOf(e, groups)) || groupOf(e, groups) == null)
				order.add(groupOf(e, groups));
		EdgeList sorted = new EdgeList();
		for (Iterator it = order.iterator(); it.hasNext();) {
			Object group = it.next();
			for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge())
				if (group == null ? groupOf(e, groups) == null && !sorted.contains(e) : group.equals(groupOf(e, groups))) {
					sorted.add(e);
					if (group == null)
						break;
				}
		}
		return sorted;
	}
}
