package app.layout.constraint;

import java.util.Collection;
import java.util.HashMap;

import y.base.Edge;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;

/**
 * What a routing run knows of the edges of its graph: the info of each edge, the port constraints
 * of its ends and the ports their nodes still have room on.
 */
class EdgeRouteState {
	private final LayoutGraph graph;
	private final EdgeInfo defaults;
	private final HashMap infos = new HashMap();

	EdgeRouteState(LayoutGraph graph, EdgeInfo defaults) {
		this.graph = graph;
		this.defaults = defaults;
	}

	EdgeInfo getEdgeInfo(Edge edge) {
		EdgeInfo info = (EdgeInfo) infos.get(edge);
		if (info == null)
			infos.put(edge, info = new EdgeInfo(defaults.getSpacing(), defaults.getPenalties()));
		return info;
	}

	PortConstraint getPortConstraint(Edge edge, boolean source) {
		return source ? PortConstraint.getSourceConstraint(graph, edge) : PortConstraint.forEdge(graph, edge);
	}

	// the free ports of the end's node (NodePortsInfo), null for a node without a PortSet
	Collection getPortCandidates(Edge edge, boolean source) {
		NodePortsInfo info = NodePortsInfo.forNode(source ? edge.source() : edge.target());
		return info == null ? null : info.getAvailablePorts();
	}

	// whether the edge's present path is to be disregarded, as the run has not routed it yet
	boolean isIgnored(Edge edge) {
		return getEdgeInfo(edge).getPoints() == null;
	}
}
