package app.layout.constraint;

import y.layout.LayoutGraph;

/**
 * A routing run: the graph, whose cancel check the solver asks, what the run knows of the edges
 * (its route state), and the settings of the run (getConfig), among them the router
 * (getConfiguration) and the search side (getContext). A context of the solver alone has no
 * settings.
 */
class LayoutContext extends i {
	private final LayoutGraph graph;
	private final NodeInfoMap infoMap;
	private final RouterConfig config;

	LayoutContext(LayoutGraph graph, NodeInfoMap infoMap) {
		this(graph, infoMap, null);
	}

	LayoutContext(LayoutGraph graph, NodeInfoMap infoMap, RouterConfig config) {
		this.graph = graph;
		this.infoMap = infoMap;
		this.config = config;
	}

	NodeInfoMap getInfoMap() {
		return infoMap;
	}

	LayoutGraph getMonitor() {
		return graph;
	}

	LayoutGraph getGraph() {
		return graph;
	}

	EdgeRouteState getRouteState() {
		return infoMap;
	}

	RouterConfig getConfig() {
		return config;
	}

	hd getConfiguration() {
		return config.getRouter();
	}

	RouteMath getContext() {
		return config.getRouteMath();
	}

	y.h.bd b() {
		return graph;
	}
}
