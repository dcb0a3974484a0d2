package app.layout.constraint;

import java.util.Collection;
import java.util.HashMap;

import y.base.Edge;
import y.base.Node;
import y.geom.Point2D;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;

/**
 * What a routing run knows of the edges of its graph: the info of each edge, the port constraints
 * of its ends and the ports their nodes still have room on, and the routes of the edges it routes.
 */
class EdgeRouteState {
	private final LayoutGraph graph;
	private final EdgeInfo defaults;
	private final HashMap infos = new HashMap();
	private final HashMap routes = new HashMap();

	EdgeRouteState(LayoutGraph graph, EdgeInfo defaults) {
		this.graph = graph;
		this.defaults = defaults;
	}

	EdgeInfo getEdgeInfo(Edge edge) {
		EdgeInfo info = (EdgeInfo) infos.get(edge);
		if (info == null)
			infos.put(edge, info = new EdgeInfo(defaults));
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

	// the route of the edge, one link from its source node to its target node at first
	EdgeRoute getRoute(Edge edge, EdgeIndex index) {
		EdgeRoute route = (EdgeRoute) routes.get(edge);
		if (route == null)
			routes.put(edge, route = new EdgeRoute(edge, index.getAnchor(edge.source()), index.getAnchor(edge.target())));
		return route;
	}

	// whether the run routes the edge
	boolean isRouted(Edge edge) {
		return routes.containsKey(edge);
	}

	// whether the route runs from the edge's target to its source; the router's routes all run
	// from the source
	boolean isReversed(Edge edge) {
		return false;
	}

	// a new node of the graph, its upper left corner at the point
	Node createNode(Point2D location) {
		Node node = graph.createNode();
		graph.setLocation(node, location.x, location.y);
		return node;
	}
}
