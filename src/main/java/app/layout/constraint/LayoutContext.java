package app.layout.constraint;

import y.base.Edge;
import y.layout.LayoutGraph;

/**
 * A routing run: the graph, whose cancel check the solver asks, what the run knows of the edges
 * (its route state), and the settings of the run (getConfig), among them the router
 * (getConfiguration) and the search side (getContext); the group nodes
 * (app.balloon.BalloonModel.GROUP_KEY) are no obstacles to weigh (f()). A context of the solver
 * alone has no settings.
 */
class LayoutContext extends i {
	private final LayoutGraph graph;
	private final NodeInfoMap infoMap;
	private final RouterConfig config;

	LayoutContext(LayoutGraph graph, NodeInfoMap infoMap) {
		// Config stays null here, so getConfiguration and getContext may only be called on a
		// context built with a RouterConfig.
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
		// The info map serves as route state, port map and routing graph alike, so these views all
		// share one object.
		return infoMap;
	}

	EdgeRouteState getState() {
		return getRouteState();
	}

	PortMap portMap() {
		return infoMap;
	}

	NodeInfoMap routingGraph() {
		return infoMap;
	}

	ObstacleQuery obstacleOf(Edge edge) {
		return infoMap.queryOf(edge);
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

	LayoutContext2 c() {
		// The run's RouterConfig is handed out as its LayoutContext2.
		return getConfig();
	}

	EdgeRouteState e() {
		return getRouteState();
	}

	y.b.k f() {
		y.base.DataMap groups = graph.getDataProvider(app.balloon.BalloonModel.GROUP_KEY);
		// Where the graph has no data provider under the group key, the fallback is returned
		// instead of null.
		return groups != null ? groups : y.f.fb.b();
	}
}
