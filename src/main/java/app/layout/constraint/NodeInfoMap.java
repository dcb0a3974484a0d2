package app.layout.constraint;

import y.base.Edge;
import y.layout.LayoutGraph;

/**
 * The state of a routing run as the solver reads it: the info of a run's key, which is its edge,
 * and the boundary runs snap onto.
 */
class NodeInfoMap extends PortMap {
	NodeInfoMap(LayoutGraph graph, EdgeInfo defaults) {
		super(graph, defaults);
	}

	EdgeInfo getInfo(Object key) {
		// The key must be an Edge; any other key throws ClassCastException.
		return getEdgeInfo((Edge) key);
	}

	// none, as the router places without a grid
	Boundary getBoundary() {
		// Callers get null and must place without a boundary.
		return null;
	}

	Boundary boundary() {
		return getBoundary();
	}
}
