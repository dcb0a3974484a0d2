package app.layout.constraint;

import y.base.Edge;
import y.layout.LayoutGraph;

/**
 * A routing run as the placement of its runs and the extensions read it: the graph, whose cancel
 * check the solver asks, what the run knows of the edges, and the setup of the run; the group
 * nodes (app.balloon.BalloonModel.GROUP_KEY) are no obstacles to weigh (f()).
 */
class LayoutContext extends i {
	private final LayoutGraph graph;
	private final NodeInfoMap infoMap;
	private final LayoutContext2 setup;

	LayoutContext(LayoutGraph graph, NodeInfoMap infoMap) {
		this(graph, infoMap, null);
	}

	LayoutContext(LayoutGraph graph, NodeInfoMap infoMap, LayoutContext2 setup) {
		this.graph = graph;
		this.infoMap = infoMap;
		this.setup = setup;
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

	EdgeRouteState getState() {
		return infoMap;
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

	y.h.bd b() {
		return graph;
	}

	LayoutContext2 c() {
		return setup;
	}

	EdgeRouteState e() {
		return infoMap;
	}

	y.b.k f() {
		y.base.DataMap groups = graph.getDataProvider(app.balloon.BalloonModel.GROUP_KEY);
		return groups != null ? groups : y.f.fb.b();
	}
}
