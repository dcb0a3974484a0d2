package app.layout.constraint;

import java.util.HashMap;

/**
 * The runs of the routed edges, by edge.
 */
class NodeRegistry {
	private final HashMap runs = new HashMap();

	void add(Object owner, NodeEdges edges) {
		runs.put(owner, edges);
	}

	NodeEdges getNodeEdges(Object owner) {
		return (NodeEdges) runs.get(owner);
	}
}
