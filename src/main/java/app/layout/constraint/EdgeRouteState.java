package app.layout.constraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import y.base.DataMap;
import y.base.Edge;
import y.base.Node;
import y.geom.Point2D;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.PortConstraint;
import y.layout.PortSet;

/**
 * What a routing run knows of the edges of its graph: the info of each edge, the port constraints
 * of its ends and the ports their nodes still have room on, the routes found (routes) and the
 * route each edge is searched along; which edges the run routes (as the router flags them, and
 * the links of edge groups); the group ids of the edge ends (from the graph,
 * LayoutKeys.SOURCE_GROUP_KEY and TARGET_GROUP_KEY) and their port keys; the edge groups joined at
 * hubs, and the nodes the run added (hubs and the nodes of its label placement). What the run sets
 * for an end (ports, constraint, group id, key) stands in for what the graph gives, even where it
 * is null.
 */
class EdgeRouteState extends ab {
	// the width and height of a node the run adds
	private static final double NODE_SIZE = 2;

	final LayoutGraph graph;
	private final EdgeInfo defaults;
	private final HashMap infos = new HashMap();
	private final HashMap settings = new HashMap();
	final NodeRegistry routes = new NodeRegistry();
	private final HashMap edgeRoutes = new HashMap();
	// (edge, source end) -> what the run set for the end
	private final HashMap ports = new HashMap(), constraints = new HashMap(), groupIds = new HashMap(),
			keys = new HashMap();
	private final HashMap assigned = new HashMap();
	private final ArrayList groups = new ArrayList();
	private final HashMap groupOf = new HashMap(), partnerOf = new HashMap();
	private final HashSet added = new HashSet();

	EdgeRouteState(LayoutGraph graph, EdgeInfo defaults) {
		this.graph = graph;
		this.defaults = defaults;
	}

	EdgeInfo getEdgeInfo(Edge edge) {
		EdgeInfo info = (EdgeInfo) infos.get(edge);
		// An edge without info gets a copy of the defaults, so setters on one edge's info leave
		// the defaults alone.
		if (info == null)
			infos.put(edge, info = new EdgeInfo(defaults));
		return info;
	}

	EdgeInfo infoOf(Edge edge) {
		return getEdgeInfo(edge);
	}

	void setInfo(Edge edge, EdgeInfo info) {
		infos.put(edge, info);
	}

	// the info with the measures of the path the edge has in the graph
	EdgeInfo getEdgeData(Edge edge) {
		EdgeInfo info = getEdgeInfo(edge);
		if (info.metrics == null)
			info.metrics = new LayoutMetrics(graph.getPath(edge));
		return info;
	}

	// the settings the extensions see for the edge: those set for it, else its info
	mc settingsOf(Edge edge) {
		mc set = (mc) settings.get(edge);
		return set != null ? set : getEdgeInfo(edge);
	}

	void b(y.b.i edge, mc set) {
		settings.put(edge, set);
	}

	PortConstraint getPortConstraint(Edge edge, boolean source) {
		Object end = end(edge, source);
		// containsKey rather than get, so a null set for the end still overrides what the graph
		// gives.
		if (constraints.containsKey(end))
			return (PortConstraint) constraints.get(end);
		return source ? PortConstraint.getSourceConstraint(graph, edge) : PortConstraint.forEdge(graph, edge);
	}

	void setConstraint(Edge edge, PortConstraint constraint, boolean source) {
		constraints.put(end(edge, source), constraint);
	}

	// the ports set for the end, else the fixed port of a strong port constraint on it, else the
	// free ports of the end's node (NodePortsInfo), null for a node without a PortSet
	Collection getPortCandidates(Edge edge, boolean source) {
		Object end = end(edge, source);
		if (ports.containsKey(end))
			return (Collection) ports.get(end);
		PortConstraint constraint = getPortConstraint(edge, source);
		// A strong constraint fixes the end to one port, so the node's free ports are not offered.
		if (constraint != null && constraint.isStrong())
			return Arrays.asList(PortEndpointRouter.makePortPoint(constraint, graph, edge, source));
		NodePortsInfo info = NodePortsInfo.forNode(source ? edge.source() : edge.target());
		return info == null ? null : info.getAvailablePorts();
	}

	void setPorts(Edge edge, Collection candidates, boolean source) {
		ports.put(end(edge, source), candidates);
	}

	boolean hasPortConstraints() {
		return graph.getDataProvider(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY) != null
				|| graph.getDataProvider(LayoutKeys.TARGET_PORT_CONSTRAINT_KEY) != null;
	}

	boolean hasPortCandidates() {
		// Also true when the run set ports itself, even if the graph has no PortSet.
		return graph.getDataProvider(PortSet.KEY) != null || !ports.isEmpty();
	}

	// whether the edge's present path is to be disregarded, as the run has not routed it yet
	boolean isIgnored(Edge edge) {
		return getEdgeInfo(edge).getPoints() == null;
	}

	// whether the run routes the edge
	boolean isAssigned(Edge edge) {
		// An edge that was never flagged counts as not routed.
		return Boolean.TRUE.equals(assigned.get(edge));
	}

	boolean isRouted(Edge edge) {
		return isAssigned(edge);
	}

	boolean isSkipped(Edge edge) {
		return !isAssigned(edge);
	}

	void setFlag(Edge edge, boolean routed) {
		assigned.put(edge, Boolean.valueOf(routed));
	}

	// the route the edge is searched along: at first one link from its source to its target; a
	// route made before the edge was moved to other ends is made anew
	EdgeRoute getRoute(Edge edge, EdgeIndex index) {
		EdgeRoute route = (EdgeRoute) edgeRoutes.get(edge);
		// Ends are compared by identity; a route made for other ends is replaced, together with
		// its links.
		if (route == null || route.source != edge.source() || route.target != edge.target())
			edgeRoutes.put(edge, route = new EdgeRoute(this, edge, index.getAnchor(edge.source()),
					index.getAnchor(edge.target())));
		return route;
	}

	ObstacleQuery queryOf(Edge edge) {
		return new ObstacleQuery(this, edge, null);
	}

	// whether the route runs from the edge's target to its source; the router's routes all run
	// from the source
	boolean isReversed(Edge edge) {
		return false;
	}

	// whether the edges are grouped at their ends
	boolean isEnabled() {
		return graph.getDataProvider(LayoutKeys.SOURCE_GROUP_KEY) != null
				|| graph.getDataProvider(LayoutKeys.TARGET_GROUP_KEY) != null;
	}

	boolean h() {
		return isEnabled();
	}

	Object groupIdOf(Edge edge, boolean source) {
		Object end = end(edge, source);
		// As with constraints, an id set to null for the end overrides the graph's id.
		if (groupIds.containsKey(end))
			return groupIds.get(end);
		DataMap ids = graph.getDataProvider(source ? LayoutKeys.SOURCE_GROUP_KEY : LayoutKeys.TARGET_GROUP_KEY);
		return ids == null ? null : ids.get(edge);
	}

	void setGroupId(Edge edge, Object id, boolean source) {
		groupIds.put(end(edge, source), id);
	}

	Object keyOf(Edge edge, boolean source) {
		return keys.get(end(edge, source));
	}

	void setKey(Edge edge, Object key, boolean source) {
		keys.put(end(edge, source), key);
	}

	p f(y.b.i edge) {
		Object id = groupIdOf((Edge) edge, true);
		return id == null ? null : new p(id, isSkipped((Edge) edge));
	}

	List groups() {
		return groups;
	}

	// registers the group with its edges; an edge already in a group has it as its partner
	void register(PortGroup group) {
		groups.add(group);
		// An edge met in a second group gets that group as its partner; a third group would
		// overwrite the partner.
		for (Object edge : group.edges())
			(groupOf.containsKey(edge) ? partnerOf : groupOf).put(edge, group);
	}

	void register(Edge link, PortGroup group) {
		// Replaces any group the link had and leaves partnerOf untouched.
		groupOf.put(link, group);
	}

	void unregister(Edge edge) {
		// Only the edge's first group is removed; its partner stays.
		groupOf.remove(edge);
	}

	PortGroup groupOf(Edge edge) {
		return (PortGroup) groupOf.get(edge);
	}

	PortGroup partnerOf(Edge edge) {
		return (PortGroup) partnerOf.get(edge);
	}

	// a new node of the graph, centred at the point, and an edge
	Node createNode(Point2D center) {
		Node node = graph.createNode();
		graph.setSize(node, NODE_SIZE, NODE_SIZE);
		graph.setCenter(node, center.x, center.y);
		// Recorded so that b can tell added nodes from those of the graph.
		added.add(node);
		return node;
	}

	Edge createEdge(Node source, Node target) {
		// Edges made here are not recorded as added.
		return graph.createEdge(source, target);
	}

	// whether the node is one the run added
	boolean b(y.b.Node node) {
		return added.contains(node);
	}

	private static Object end(Edge edge, boolean source) {
		// A two-element list works as a map key because List equality and hash go by elements, so
		// (e, true) and (e, false) are the two ends of e.
		return Arrays.asList(edge, Boolean.valueOf(source));
	}
}
