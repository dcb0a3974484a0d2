package app.layout.constraint;

import y.layout.LayoutGraph;

/**
 * A routing run as the placement of its runs reads it: the graph, whose cancel check the solver
 * asks, and what the run knows of the edges.
 */
class LayoutContext {
	private final LayoutGraph graph;
	private final NodeInfoMap infoMap;

	LayoutContext(LayoutGraph graph, NodeInfoMap infoMap) {
		this.graph = graph;
		this.infoMap = infoMap;
	}

	NodeInfoMap getInfoMap() {
		return infoMap;
	}

	LayoutGraph getMonitor() {
		return graph;
	}
}
