package app.layout.constraint;

import y.layout.LayoutGraph;

/**
 * What a routing run knows of its edges, under the name the edge group routing uses.
 */
class PortMap extends EdgeRouteState {
	/**
	 * Adds nothing to the state it extends; only the name differs.
	 */
	PortMap(LayoutGraph graph, EdgeInfo defaults) {
		super(graph, defaults);
	}
}
