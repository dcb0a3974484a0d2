package app.layout.constraint;

import java.util.HashMap;

/**
 * The runs of the routed edges, by edge, with their paths.
 */
class NodeRegistry {
	private final HashMap runs = new HashMap();

	void add(Object owner, NodeEdges edges) {
		// One entry per owner: adding again replaces the earlier runs.
		runs.put(owner, edges);
	}

	NodeEdges getNodeEdges(Object owner) {
		return (NodeEdges) runs.get(owner);
	}

	NodeEdges edgesFor(Object edge) {
		return getNodeEdges(edge);
	}

	// the path of the routed edge, null for one not routed
	PathSegment segmentFor(Object edge) {
		NodeEdges edges = getNodeEdges(edge);
		// Null also for an owner whose runs were never added.
		return edges == null ? null : edges.segment;
	}

	cd c(y.b.i edge) {
		return getNodeEdges(edge);
	}

	yc b(y.b.i edge) {
		return segmentFor(edge);
	}
}
