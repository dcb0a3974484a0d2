package app.layout.constraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.balloon.BalloonModel;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.Offset;
import y.geom.Point2D;
import y.geom.Point2D2;
import y.layout.Direction;
import y.layout.EdgeLabelLayout;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.Layouter;
import y.layout.NodeLabelLayout;
import y.layout.Port;

/**
 * Routes the edges of a graph orthogonally around its nodes (EdgeRouter is its public name). The
 * node boxes are the obstacles; the lines through their sides cut the plane into cells
 * (Partition). An edge's route is made of links, each searched on its own between two anchors,
 * at first one link from its source to its target node: an A* search (PathSearch) finds the
 * cheapest way through free cells, each turn costing extra and the extensions (Flags) adding their
 * penalties; labels may be obstacles too, which a path may cross at a cost. With integrated
 * labeling the labels of the edges are placed beside the found paths (LabelRouter); each placed
 * group of labels becomes an obstacle the route is split at, and all links are searched anew.
 * The straight runs of the paths are then placed in their channels, the rows and columns of
 * cells: the runs sharing a channel are ordered by their bends, so that none crosses another's
 * (EdgeEndComparator where no bend decides), and spaced (ConstraintSolver), those of
 * neighbouring channels that came closer than their spacing are spaced again together, and the
 * paths are written into the graph. An end whose node offers
 * ports (a PortSet) takes its cheapest port that still has room (NodePortsInfo). Where the
 * integrated labeling is on, the labels are then checked and edges whose labels overlap are
 * routed and labelled again (LabelingPostprocessor).
 * <p>
 * Around the searches: where the graph groups edge ends (LayoutKeys.SOURCE_GROUP_KEY,
 * TARGET_GROUP_KEY), the groups at a node are joined at a hub or share a port there
 * (PortGroupRouter), and their paths through the hub are folded back at the end; the ends of long
 * edges are pinned to their one fixed port (PortEndpointRouter); a search that finds no free way
 * to the target is guided through the cheapest obstacles (ClusterPlacer); and the extensions in
 * penalties, at first the group routing and the bundling of grouped edges (EdgeBundler), take
 * part in each search. The router is the cost model of its runs: it prices the obstacles it is
 * told of, the hubs of edge groups and the placed labels.
 * <p>
 * The settings under the obfuscated names: sb/kcb the scope (0 all edges, 2 the edges selected
 * under x/rbb, 4 the edges at nodes selected under w/lcb), v/acb the longest time the label
 * postprocessing may take, sg/ybb whether node labels are obstacles, rg/hcb whether the labels of
 * the edges not routed are obstacles, og/wbb whether edge labels are placed while routing, b/icb
 * the grid, zbb() the settings every edge starts with and s(edge) an edge's own; bhc is set on a
 * router that routes for the postprocessing. pg/ecb, qg/xbb, ng/dcb, l/ccb, ee/obb, ge/qbb and
 * ce/ncb are kept and copied with the others; this router reads none of them.
 */
class hd implements Layouter, LayoutSpec, CostModel {
	// the distance between parallel runs, and what a bend costs in units of path length
	private static final double SPACING = 10;
	private static final double BEND_COST = 20;

	// edge -> true for an edge the router leaves as it is
	static final Object zhc = "app.layout.constraint.EdgeRouter.SKIPPED_EDGES";

	// the cost extensions of the search
	final ArrayList penalties = new ArrayList(Arrays.asList(new PortGroupRouter(), new EdgeBundler()));

	// whether the router routes for the label postprocessing, which it then does not do itself
	public boolean bhc;

	/**
	 * Every edge's settings before a run, and those of edges without their own.
	 */
	private final EdgeInfo defaults = new EdgeInfo(SPACING, new LayoutMetrics(BEND_COST));
	private byte scope;
	/**
	 * Edge selection starts at the layouter's key; node selection has no key until w sets one.
	 */
	private Object selectedEdgesKey = Layouter.EDGE_SELECTION_KEY, selectedNodesKey;
	/**
	 * No limit until v sets one.
	 */
	private long maximumDuration = Long.MAX_VALUE;
	private boolean nodeLabelsObstacles, edgeLabelsObstacles, integratedLabeling;
	private ad grid;
	private boolean ecb, xbb, dcb;
	private double ccb, obb, qbb, ncb;

	// the run in progress: what it knows of the edges, and the grouping of the nodes
	private NodeInfoMap state;
	private BalloonModel grouping;

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		// Registered for the whole run and disposed once the paths are written and the groups
		// folded back.
		NodeMap portInfos = graph.createNodeMap();
		graph.addDataProvider(NodePortsInfo.KEY, portInfos);
		RouteMath math = setUp(graph);
		state = math.state;
		grouping = math.model;
		RouterConfig config = math.setup;
		LayoutContext context = new LayoutContext(graph, state, config);
		// Every edge is flagged before group routing and endpoint pinning run on this state.
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			state.setFlag(ec.edge(), inScope(graph, ec.edge()));
		if (state.isEnabled()) {
			EdgeMap bindings = (EdgeMap) graph.getDataProvider(LayoutKeys.PORT_BINDINGS);
			// Bundles are routed before routeAll; both get the same bindings, which may be null.
			PortGroupRouter.routeBundles(graph, math.model, config, state, bindings);
			PortGroupRouter.routeAll(graph, math.model, config, state, bindings);
		}
		// Before the extensions are set up and before any link is searched.
		new PortEndpointRouter().route(context, math.anchors);
		// Serves the first round only; the round after labeling gets a new placer.
		ClusterPlacer placer = new ClusterPlacer(context);
		for (Iterator it = penalties.iterator(); it.hasNext();)
			((Flags) it.next()).setUp(context);
		// Taken after group routing, which sets the carriers and assignments it reads.
		List edges = routingOrder(graph);
		// Label obstacles join the node obstacles of setUp before any search.
		addLabelObstacles(graph, math, config);
		HashMap paths = new HashMap();
		searchLinks(math, edges, paths, placer);
		// the anchor that hands the labels of the graph to the label routing and takes them back
		Anchor labels = new Anchor(null, null);
		if (config.isIntegratedEdgeLabeling()) {
			// the labels are handed over before the label routing reads them
			labels.init(graph);
			LabelRouter.routeLabels(context, labels);
			// the paths go round the placed labels, all in the partition the labels made, which a
			// new cluster placement builds its cluster graph of
			for (Iterator it = edges.iterator(); it.hasNext();)
				for (Iterator l = state.getRoute((Edge) it.next(), math.anchors).getLinks().iterator(); l.hasNext();)
					((Link) l.next()).setPath(null);
			searchLinks(math, edges, paths, new ClusterPlacer(context));
		}
		// Reset only once both rounds of search are over.
		for (Iterator it = penalties.iterator(); it.hasNext();)
			((Flags) it.next()).reset();
		LinkedHashMap channels = new LinkedHashMap();
		HashMap shared = new HashMap();
		ArrayList routed = new ArrayList();
		for (Iterator it = edges.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			EdgeRoute route = state.getRoute(edge, math.anchors);
			// An edge with any link unfound gets no runs and is not written.
			if (isFound(route)) {
				// shared spans all edges, so a run started from another edge's step is found
				// whichever edge owns it.
				runs(route, state.routes.getNodeEdges(edge), state.getEdgeInfo(edge), channels, shared);
				routed.add(edge);
			}
		}
		EdgeEndComparator order = new EdgeEndComparator(state.routes);
		for (Iterator it = channels.values().iterator(); it.hasNext();) {
			NodeList2 channel = (NodeList2) it.next();
			order.assignSides(channel);
			// The order has to be set before the runs are placed.
			sort(channel.getNodes(), byTurns(order));
			place(channel, context);
		}
		// runs of neighbouring rows (columns) that came closer than their spacing on the line
		// between them are placed anew together, row after row
		HashSet placed = new HashSet();
		for (Iterator it = channels.keySet().iterator(); it.hasNext();) {
			List key = (List) it.next();
			// The key is (vertical, row). The span grows while neighbours meet: from row 4 with
			// 3–4 and 4–5 meeting, first 3, last 5.
			int first = ((Integer) key.get(1)).intValue(), last = first;
			while (meet(channels, placed, key.get(0), first - 1))
				first--;
			while (meet(channels, placed, key.get(0), last))
				last++;
			NodeList2 channel = new NodeList2();
			// A row with no meeting neighbour is not marked and keeps its first placement.
			for (int i = first; i <= last && first < last; i++) {
				List row = Arrays.asList(key.get(0), Integer.valueOf(i));
				// Marked rows cannot join a later span; their runs are appended lowest row first,
				// not sorted again.
				placed.add(row);
				channel.getNodes().addAll(((NodeList2) channels.get(row)).getNodes());
			}
			if (first < last)
				place(channel, context);
		}
		for (Iterator it = routed.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			// Written only after every channel is placed, since a path reads the locations of all
			// its runs.
			write(graph, edge, state.getRoute(edge, math.anchors), state.routes.getNodeEdges(edge), state.getEdgeInfo(edge));
		}
		if (config.isIntegratedEdgeLabeling())
			LabelRouter.restoreLabels(context, labels);
		PortGroupRouter.rerouteEdges(graph, state);
		graph.removeDataProvider(NodePortsInfo.KEY);
		graph.disposeNodeMap(portInfos);
		// A router with bhc set does not start the postprocessing itself.
		if (config.isIntegratedEdgeLabeling() && !bhc)
			LabelingPostprocessor.postprocess(graph, this);
	}

	// the search side of a run on the graph, its nodes the obstacles, and what the run knows of
	// its edges
	RouteMath setUp(LayoutGraph graph) {
		EdgeIndex anchors = new EdgeIndex();
		// Every obstacle starts at this cost; place may set another for a single anchor.
		anchors.obstacleCost = defaults.i().l();
		anchors.costModel = this;
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			anchors.createAnchor(graph.getBounds(c.node()), c.node());
		RouteMath math = new RouteMath(anchors, defaults, penalties);
		math.state = new NodeInfoMap(graph, defaults);
		math.setup = new RouterConfig(math, this);
		math.model = new BalloonModel(graph);
		math.spec = this;
		return math;
	}

	// an obstacle priced by a label routing or a group routing may be crossed at that price
	public void place(Anchor anchor, double cost) {
		anchor.cost = cost;
	}

	// the labels the paths are to go round, as obstacles a path may cross at the obstacle cost: the
	// node labels where they are to be considered, the labels of the edges the run does not route
	// where edge labels are
	private void addLabelObstacles(LayoutGraph graph, RouteMath math, RouterConfig config) {
		CostModel costs = math.anchors.getCostModel();
		// The flag is in the loop condition, so with node labels off no node is visited.
		for (Cursor c = graph.nodes(); config.isConsiderNodeLabels() && c.ok(); c.next()) {
			NodeLabelLayout[] labels = graph.getNodeLabelLayout(c.node());
			for (int i = 0; i < labels.length; i++)
				costs.setCost(math.anchors.addObstacle(NodeBounds.getLabelBounds(labels[i], graph.getNodeLayout(c.node())),
						labels[i]), math.anchors.getObstacleCost());
		}
		// Likewise, no edge is visited with edge labels off.
		for (EdgeCursor ec = graph.edges(); config.isConsiderEdgeLabels() && ec.ok(); ec.next()) {
			if (state.isRouted(ec.edge()))
				continue;
			EdgeLabelLayout[] labels = graph.getEdgeLabels(ec.edge());
			for (int i = 0; i < labels.length; i++)
				costs.setCost(math.anchors.addObstacle(labels[i].getBox().getBounds(), labels[i]), math.anchors.getObstacleCost());
		}
	}

	// whether the edge is one the router is to route
	private boolean inScope(LayoutGraph graph, Edge edge) {
		DataMap skipped = graph.getDataProvider(zhc);
		// A skipped edge is out whatever the scope.
		if (skipped != null && skipped.getBool(edge))
			return false;
		// Any scope other than 2 or 4, 0 included, routes every edge.
		if (scope == 2) {
			DataMap selected = graph.getDataProvider(selectedEdgesKey);
			return selected != null && selected.getBool(edge);
		}
		if (scope == 4) {
			DataMap selected = graph.getDataProvider(selectedNodesKey);
			// Either end selected is enough.
			return selected != null && (selected.getBool(edge.source()) || selected.getBool(edge.target()));
		}
		return true;
	}

	// the edges the run routes, the carriers of edge groups first, which set the ports their members
	// leave or enter the hub by
	private List routingOrder(LayoutGraph graph) {
		ArrayList carriers = new ArrayList(), others = new ArrayList();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			PortGroup group = state.groupOf(ec.edge());
			// Unassigned edges are left out; each list keeps graph order.
			if (state.isAssigned(ec.edge()))
				(group != null && group.edge() == ec.edge() ? carriers : others).add(ec.edge());
		}
		carriers.addAll(others);
		return carriers;
	}

	/**
	 * Searches the links of the routes that have no path, one pass each; a link whose path was
	 * dropped tells the extensions of it. The extensions are told of each pass before its search,
	 * the cluster placement guides it, and once a path is found the extensions are told so; the
	 * path of an edge's first link is its path in the run's routes. The ports of the nodes an edge
	 * takes are reserved when they are first chosen.
	 */
	private void searchLinks(RouteMath math, List edges, HashMap paths, ClusterPlacer placer) {
		for (Iterator it = edges.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			List links = state.getRoute(edge, math.anchors).getLinks();
			for (int i = 0; i < links.size(); i++) {
				Link link = (Link) links.get(i);
				// Links that have a path are kept, so a later call searches only what was cleared.
				if (link.getPath() != null)
					continue;
				PathSegment dropped = (PathSegment) paths.get(link);
				// Dropped paths are announced before the new pass is set up.
				for (Iterator p = penalties.iterator(); dropped != null && p.hasNext();)
					((Flags) p.next()).onPathRemoved(dropped);
				LayoutPass pass = new LayoutPass(math, state.getEdgeInfo(edge));
				pass.setEdge(edge);
				pass.setLink(link);
				for (Iterator p = penalties.iterator(); p.hasNext();) {
					Flags extension = (Flags) p.next();
					extension.refreshSelection(pass);
					extension.prepare(pass);
				}
				// Taken before choosePort, which fills the candidates; true only for the call that
				// first takes an end's candidates from the state.
				boolean first = i == 0 && link.getSourceCandidates() == null;
				boolean last = i == links.size() - 1 && link.getTargetCandidates() == null;
				// Chosen before placement and search, so both see the points and directions set on
				// the pass.
				Port sourcePort = choosePort(pass, i == 0, true), targetPort = choosePort(pass, i == links.size() - 1, false);
				placer.layout(pass);
				// Null when no way is found; the link then stays unfound.
				PathSegment path = math.getRouter().findPath(pass);
				link.setPath(path);
				paths.put(link, path);
				if (path != null) {
					if (i == 0)
						state.routes.add(edge, new NodeEdges(path));
					for (Iterator p = penalties.iterator(); p.hasNext();)
						((Flags) p.next()).applyBundleRoute(pass);
				}
				// A found end reserves its port once, since its candidates stay on the link; a
				// failed one drops them, so the next search takes them fresh from the state.
				if (first && path != null)
					reserve(edge.source(), sourcePort);
				else if (first)
					link.setSourceCandidates(null);
				if (last && path != null)
					reserve(edge.target(), targetPort);
				else if (last)
					link.setTargetCandidates(null);
				// Runs for every pass, found or not.
				for (Iterator p = penalties.iterator(); p.hasNext();)
					((Flags) p.next()).scanBundles(pass);
			}
		}
	}

	/**
	 * True for a route with no links.
	 */
	private static boolean isFound(EdgeRoute route) {
		for (Iterator it = route.getLinks().iterator(); it.hasNext();)
			if (((Link) it.next()).getPath() == null)
				return false;
		return true;
	}

	/**
	 * The cheapest candidate port of the link's end, the first of equally cheap ones: the link's
	 * own candidates, or at an end of the edge those of the end (the free ports of its node, or
	 * those the run set for it). The pass is told where the end must lie, for a fixed port, and,
	 * for a port on one side, the direction it must leave or enter in; the path then crosses that
	 * side where the port lies, so the place told is moved onto that side (a port within the node,
	 * as one fixed at its centre, leaves straight to the side).
	 */
	private Port choosePort(LayoutPass pass, boolean edgeEnd, boolean source) {
		Link link = pass.getEdgeInfo();
		Collection ports = source ? link.getSourceCandidates() : link.getTargetCandidates();
		// Taken from the state only at an edge end; the link keeps a copy, so later changes to the
		// state's collection do not reach it.
		if (ports == null && edgeEnd) {
			ports = state.getPortCandidates(pass.getEdge(), source);
			if (source)
				link.setSourceCandidates(ports == null ? null : new ArrayList(ports));
			else
				link.setTargetCandidates(ports == null ? null : new ArrayList(ports));
		}
		// With no candidates nothing is set on the pass, and null is returned.
		Port port = cheapest(ports);
		if (port != null) {
			Point2D point = portPoint(source ? link.getSource() : link.getTarget(), port);
			int side = port.getSide();
			// Side codes: 1 up, 2 down, 4 right, 8 left; any other leaves no direction.
			Direction out = side == 1 ? Direction.UP : side == 2 ? Direction.DOWN : side == 4 ? Direction.RIGHT
					: side == 8 ? Direction.LEFT : null;
			Offset box = (source ? link.getSource() : link.getTarget()).getBounds();
			// Example: box x 0..40, y 0..20, port at centre (20,10), side 4: the point moves to
			// (40,10). A port that is not fixed gets a direction but no point.
			if (point != null && out != null)
				point = out.isVertical() ? new Point2D2(point.x, out == Direction.UP ? box.y : box.y + box.height)
						: new Point2D2(out == Direction.LEFT ? box.x : box.x + box.width, point.y);
			if (source) {
				pass.sourcePoint = point;
				pass.sourceDirection = out;
			} else {
				pass.targetPoint = point;
				// The target is entered against its side: a port on the top side is reached moving
				// down.
				pass.targetDirection = out == null ? null : out.opposite();
			}
		}
		return port;
	}

	private static void reserve(Node node, Port port) {
		NodePortsInfo info = NodePortsInfo.forNode(node);
		// A null port or a node without port info reserves nothing.
		if (port != null && info != null)
			info.reserve(port);
	}

	// the cheapest of the ports, the first of equally cheap ones; null for none
	private static Port cheapest(Collection ports) {
		Port port = null;
		for (Iterator it = ports == null ? Collections.EMPTY_LIST.iterator() : ports.iterator(); it.hasNext();) {
			Port p = (Port) it.next();
			// Only a strictly lower cost replaces, so the first of equal costs wins.
			if (port == null || p.getCost() < port.getCost())
				port = p;
		}
		return port;
	}

	// where the port lies at the anchor: its offset from the anchor's centre; null for none or a
	// port that is not fixed
	private static Point2D portPoint(Anchor anchor, Port port) {
		Offset box = anchor.getBounds();
		// Offsets count from the box centre: box x 0..40, y 0..20 with offset (5,-10) gives
		// (25,0).
		return port == null || !port.isFixed() ? null
				: new Point2D2(box.x + box.width / 2 + port.getOffsetX(), box.y + box.height / 2 + port.getOffsetY());
	}

	/**
	 * The straight runs of the paths of the route's links, each added to the channel of its row or
	 * column of cells. A run may lie anywhere across in the borders it crosses, or at its port; the
	 * first and last run of an edge centred at its ends lie on the centre lines of its end nodes;
	 * the run after the edge's first one lies where that first segment gets the least length the
	 * edge's info gives it, and likewise the run before its last one, where the borders leave room
	 * for that. Its extent runs from the centre of its first cell to that of its last, but only from
	 * (or to) the side of the link's end anchor for a first (or last) run of a link, whose outer
	 * extent that then is: runs on other sides of the anchor are not side by side. A run
	 * that starts with a step of a path routed before, one its search started from (a bundled
	 * edge), is the run of that path: the two share it.
	 */
	private static void runs(EdgeRoute route, NodeEdges runs, EdgeInfo info, LinkedHashMap channels, HashMap shared) {
		double spacing = info.getSpacing();
		List links = route.getLinks();
		for (Iterator it = links.iterator(); it.hasNext();) {
			Link link = (Link) it.next();
			boolean edgeStart = link == links.get(0), edgeEnd = link == links.get(links.size() - 1);
			Point2D sourcePort = portPoint(link.getSource(), cheapest(link.getSourceCandidates()));
			Point2D targetPort = portPoint(link.getTarget(), cheapest(link.getTargetCandidates()));
			ArrayList segments = link.getPath().getSegments();
			Offset sourceBox = link.getSource().getBounds(), targetBox = link.getTarget().getBounds();
			// Segment 0 is where the path starts and steps begin at 1, so a path needs at least
			// two segments here.
			Direction firstWay = ((EdgeSegment) segments.get(1)).getDirection();
			Direction lastWay = ((EdgeSegment) segments.get(segments.size() - 1)).getDirection();
			int lastRun = segments.size() - 1;
			// lastRun ends as the index where the final run starts.
			while (lastRun > 1 && ((EdgeSegment) segments.get(lastRun - 1)).getDirection() == lastWay)
				lastRun--;
			for (int first = 1, last; first < segments.size(); first = last + 1) {
				Direction d = ((EdgeSegment) segments.get(first)).getDirection();
				for (last = first; last + 1 < segments.size() && ((EdgeSegment) segments.get(last + 1)).getDirection() == d;)
					last++;
				// A run whose first step already belongs to a run is shared: this edge lists it
				// and gives it the rest of its steps.
				LayoutNode own = (LayoutNode) shared.get(segments.get(first));
				if (own != null) {
					runs.getMembers().add(own);
					for (int k = first; k <= last; k++)
						shared.put(segments.get(k), own);
					continue;
				}
				boolean vertical = d.isVertical();
				Cell from = ((EdgeSegment) segments.get(first - 1)).getCell(), to = ((EdgeSegment) segments.get(last)).getCell();
				// Starts as the first cell's extent across the run, narrowed by every border
				// crossed: cell x 0..50, borders 10..40 and 20..60 give 20..40.
				double lo = vertical ? from.getMinX() : from.getMinY(), hi = vertical ? from.getMaxX() : from.getMaxY();
				for (int k = first; k <= last; k++) {
					Interval border = ((EdgeSegment) segments.get(k)).getInterval();
					lo = Math.max(lo, border.getMin());
					hi = Math.min(hi, border.getMax());
				}
				// A source port applies only to the first run, a target port only to the last; on
				// a one-run link the source wins.
				Point2D port = first == 1 && sourcePort != null ? sourcePort : last == segments.size() - 1 ? targetPort : null;
				if (port != null)
					lo = hi = vertical ? port.x : port.y;
				else if (info.isCentered() && (edgeStart && first == 1 || edgeEnd && last == segments.size() - 1)) {
					Offset end = edgeStart && first == 1 ? sourceBox : targetBox;
					lo = hi = vertical ? end.x + end.width / 2 : end.y + end.height / 2;
				} else {
					double[] range = {lo, hi};
					// Only the run right after the edge's first run is kept away from the source
					// box.
					if (edgeStart && first > 1 && ((EdgeSegment) segments.get(first - 1)).getDirection() == firstWay
							&& runStart(segments, first - 1) == 1)
						keepAway(range, firstWay, sourceBox, info.f(), true);
					// This run directly precedes the edge's final run.
					if (edgeEnd && last + 1 == lastRun)
						keepAway(range, lastWay, targetBox, info.j(), false);
					lo = range[0];
					hi = range[1];
				}
				double start = vertical ? from.getCenterY() : from.getCenterX(), end = vertical ? to.getCenterY() : to.getCenterX();
				boolean leaves = first == 1, enters = last == segments.size() - 1;
				// A run leaving the source starts at the box side it leaves by, otherwise at its
				// first cell's centre; the entry end likewise.
				double exit = !leaves ? start : vertical ? (d == Direction.DOWN ? sourceBox.y + sourceBox.height : sourceBox.y)
						: (d == Direction.RIGHT ? sourceBox.x + sourceBox.width : sourceBox.x);
				double entry = !enters ? end : vertical ? (d == Direction.DOWN ? targetBox.y : targetBox.y + targetBox.height)
						: (d == Direction.RIGHT ? targetBox.x : targetBox.x + targetBox.width);
				LayoutNode run = new LayoutNode(route.getEdge(), runs, new Interval(lo, hi), new Interval(exit, entry),
						leaves || enters ? new Extent(exit, entry) : null, d.code(), spacing, port != null);
				runs.getMembers().add(run);
				for (int k = first; k <= last; k++)
					shared.put(segments.get(k), run);
				// Vertical runs go by the column of their first cell, horizontal ones by its row;
				// channels keep the order they were met in.
				List key = Arrays.asList(Boolean.valueOf(vertical), Integer.valueOf(vertical ? from.column : from.row));
				NodeList2 channel = (NodeList2) channels.get(key);
				if (channel == null)
					channels.put(key, channel = new NodeList2());
				channel.getNodes().add(run);
			}
		}
	}

	// places the runs of the channel in their order, keeping their spacing where there is room
	private static void place(NodeList2 channel, LayoutContext context) {
		ConstraintSolver solver = new ConstraintSolver(channel, context);
		solver.solve();
		solver.compact();
	}

	// whether the row (column) and the next one, neither placed anew yet, have runs that overlap
	// along them and lie closer than their spacing
	private static boolean meet(LinkedHashMap channels, HashSet placed, Object vertical, int row) {
		List lower = Arrays.asList(vertical, Integer.valueOf(row)), upper = Arrays.asList(vertical, Integer.valueOf(row + 1));
		if (!channels.containsKey(lower) || !channels.containsKey(upper) || placed.contains(lower) || placed.contains(upper))
			return false;
		for (Iterator a = ((NodeList2) channels.get(lower)).getNodes().iterator(); a.hasNext();) {
			LayoutNode r = (LayoutNode) a.next();
			for (Iterator b = ((NodeList2) channels.get(upper)).getNodes().iterator(); b.hasNext();) {
				LayoutNode q = (LayoutNode) b.next();
				// Extents touching or overlapping, and locations closer than the larger weight.
				if (r.getExtent().distance(q.getExtent()) == 0
						&& Math.abs(q.location - r.location) < Math.max(r.getWeight(), q.getWeight()))
					return true;
			}
		}
		return false;
	}

	/**
	 * The order of the runs across their channel, so that none crosses the bends of another: of two
	 * runs, the one starting later along the channel lies on the side its bend there goes to, else
	 * the one ending sooner on the side away from its bend there; runs that no bend decides go by
	 * the end comparator, and runs alike in all of this, as those of parallel edges, in the order of
	 * their edges from the left of the way they run, which keeps that order through every turn. A
	 * run of an edge whose source comes after its target counts as running the other way, so that
	 * parallel edges in both directions, whose runs the end comparator would part by their
	 * directions, keep that order too.
	 */
	private static Comparator byTurns(final EdgeEndComparator order) {
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				LayoutNode a = (LayoutNode) o1, b = (LayoutNode) o2;
				Extent x = a.getExtent(), y = b.getExtent();
				// With different lower ends the later-starting run's turn decides; turn gives 0 at
				// an anchor, leaving it to the upper ends.
				int side = x.getLower() == y.getLower() ? 0 : x.getLower() < y.getLower() ? -turn(b, true) : turn(a, true);
				if (side == 0 && x.getUpper() != y.getUpper())
					side = x.getUpper() < y.getUpper() ? -turn(a, false) : turn(b, false);
				boolean back = isBackwards(a);
				boolean sameWay = (a.getDirection() == b.getDirection()) == (back == isBackwards(b));
				// Only same-way runs with identical extents skip the end comparator and go by edge
				// index.
				if (side == 0 && !(sameWay && x.getLower() == y.getLower() && x.getUpper() == y.getUpper()))
					side = order.compare(a, b);
				int edges = Integer.compare(a.getOwner().index(), b.getOwner().index());
				// South or west runs, or backwards edges but not both, flip the edge order, so
				// each edge keeps its side through turns.
				boolean rightToLeft = (a.getDirection() == Direction.SOUTH || a.getDirection() == Direction.WEST) != back;
				return side != 0 ? side : sameWay && rightToLeft ? -edges : edges;
			}
		};
	}

	// the side the run's neighbour at its lower or upper end lies on: -1 the lower, 1 the upper, 0
	// for none (the run ends at its anchor there)
	private static int turn(LayoutNode run, boolean lower) {
		NodeEdges runs = (NodeEdges) run.getCluster();
		// For a rising run the lower end is its start, so the neighbour there is the predecessor;
		// for a falling run, the successor.
		boolean before = lower == isRising(run);
		LayoutNode next = before ? runs.getPredecessor(run) : runs.getSuccessor(run);
		return next == null ? 0 : before == isRising(next) ? -1 : 1;
	}

	// whether the run's edge runs from a node that comes after its target
	private static boolean isBackwards(LayoutNode run) {
		return run.getOwner().source().index() > run.getOwner().target().index();
	}

	// whether the run runs the way its coordinate grows, down or right
	private static boolean isRising(LayoutNode run) {
		return run.getDirection() == Direction.SOUTH || run.getDirection() == Direction.EAST;
	}

	// a stable insertion sort, which needs no more of the order than that it compares each pair
	private static void sort(List list, Comparator order) {
		// Swaps only on > 0, so equal runs keep their order; quadratic in the channel's size.
		for (int i = 1; i < list.size(); i++)
			for (int j = i; j > 0 && order.compare(list.get(j - 1), list.get(j)) > 0; j--)
				Collections.swap(list, j - 1, j);
	}

	// the index of the first segment of the run the segment belongs to
	private static int runStart(List segments, int index) {
		Direction d = ((EdgeSegment) segments.get(index)).getDirection();
		// Stops at 1, the first step.
		while (index > 1 && ((EdgeSegment) segments.get(index - 1)).getDirection() == d)
			index--;
		return index;
	}

	/**
	 * Narrows the range of a run that meets the first run (leaving the box the given way) or the
	 * last run (entering the box the given way) so that that run is at least the length long,
	 * where the range leaves room for it.
	 */
	private static void keepAway(double[] range, Direction way, Offset box, double length, boolean leaving) {
		double lo = range[0], hi = range[1];
		// Entering, the side faced is opposite the way in. Example: leaving right from a box
		// ending at x 100, length 15: the low end rises to 115.
		Direction side = leaving ? way : way.opposite();
		if (side == Direction.RIGHT)
			lo = Math.max(lo, box.x + box.width + length);
		else if (side == Direction.LEFT)
			hi = Math.min(hi, box.x - length);
		else if (side == Direction.DOWN)
			lo = Math.max(lo, box.y + box.height + length);
		else
			hi = Math.min(hi, box.y - length);
		// Where narrowing would empty the range, the range is left as it was.
		if (lo <= hi) {
			range[0] = lo;
			range[1] = hi;
		}
	}

	// the path through the placed runs: for each link from its source centre, or its port, along
	// its first run, bending where one run meets the next, to its target centre, or its port
	private static void write(LayoutGraph graph, Edge edge, EdgeRoute route, NodeEdges runs, EdgeInfo info) {
		// Runs are read in the order runs() added them, link after link; runCount has to count the
		// same runs, shared ones included.
		Iterator nodes = runs.getMembers().iterator();
		PointList points = new PointList();
		for (Iterator it = route.getLinks().iterator(); it.hasNext();) {
			Link link = (Link) it.next();
			Point2D s = portPoint(link.getSource(), cheapest(link.getSourceCandidates()));
			Point2D t = portPoint(link.getTarget(), cheapest(link.getTargetCandidates()));
			// Without a fixed port a link ends at its anchor's centre.
			s = s != null ? s : center(link.getSource());
			t = t != null ? t : center(link.getTarget());
			LayoutNode previous = null;
			for (int n = runCount(link); n > 0; n--) {
				LayoutNode run = (LayoutNode) nodes.next();
				boolean vertical = isVertical(run);
				if (previous == null)
					points.add(vertical ? new Point2D2(run.location, s.y) : new Point2D2(s.x, run.location));
				else
					points.add(vertical ? new Point2D2(run.location, previous.location) : new Point2D2(previous.location, run.location));
				previous = run;
			}
			// A link with no runs goes straight to its target point.
			points.add(previous == null ? new Point2D2(t.x, t.y)
					: isVertical(previous) ? new Point2D2(previous.location, t.y) : new Point2D2(t.x, previous.location));
		}
		graph.setPath(edge, points);
		// A copy, so the info does not hold the list handed to the graph.
		info.setPoints(new ArrayList(points));
	}

	// the number of straight runs of the link's path
	private static int runCount(Link link) {
		ArrayList segments = link.getPath().getSegments();
		int count = 0;
		for (int i = 1; i < segments.size(); i++)
			if (i == 1 || ((EdgeSegment) segments.get(i)).getDirection() != ((EdgeSegment) segments.get(i - 1)).getDirection())
				count++;
		return count;
	}

	private static Point2D center(Anchor anchor) {
		Offset box = anchor.getBounds();
		return new Point2D2(box.x + box.width / 2, box.y + box.height / 2);
	}

	private static boolean isVertical(LayoutNode run) {
		return run.getDirection() == Direction.NORTH || run.getDirection() == Direction.SOUTH;
	}

	// whether the edge joins a group node to a node inside it, which the corner distance does not
	// concern
	boolean isExcluded(Edge edge) {
		// Containment in either order counts; with no grouping nothing is excluded.
		return grouping != null && (grouping.findRelation(edge.target(), edge.source()) != null
				|| grouping.findRelation(edge.source(), edge.target()) != null);
	}

	// the settings an edge is routed with: its own in the run, the ones every edge starts with
	// before
	mc s(y.b.i edge) {
		// Before the first run every edge sees the defaults; afterwards the last run's state stays
		// in use.
		return state != null ? state.settingsOf((Edge) edge) : defaults;
	}

	EdgeInfo zbb() {
		return defaults;
	}

	void l(y.h.bd graph) {
		doLayout((LayoutGraph) graph);
	}

	byte kcb() {
		return scope;
	}

	void sb(byte scope) {
		this.scope = scope;
	}

	Object rbb() {
		return selectedEdgesKey;
	}

	void x(Object key) {
		selectedEdgesKey = key;
	}

	Object lcb() {
		return selectedNodesKey;
	}

	void w(Object key) {
		selectedNodesKey = key;
	}

	long acb() {
		return maximumDuration;
	}

	void v(long duration) {
		maximumDuration = duration;
	}

	boolean ybb() {
		return nodeLabelsObstacles;
	}

	void sg(boolean obstacles) {
		nodeLabelsObstacles = obstacles;
	}

	boolean hcb() {
		return edgeLabelsObstacles;
	}

	void rg(boolean obstacles) {
		edgeLabelsObstacles = obstacles;
	}

	boolean wbb() {
		return integratedLabeling;
	}

	void og(boolean integrated) {
		integratedLabeling = integrated;
	}

	ad icb() {
		// Null until b sets a grid.
		return grid;
	}

	void b(ad grid) {
		this.grid = grid;
	}

	boolean ecb() {
		return ecb;
	}

	void pg(boolean value) {
		ecb = value;
	}

	boolean xbb() {
		return xbb;
	}

	void qg(boolean value) {
		xbb = value;
	}

	boolean dcb() {
		return dcb;
	}

	void ng(boolean value) {
		dcb = value;
	}

	double ccb() {
		return ccb;
	}

	void l(double value) {
		ccb = value;
	}

	double obb() {
		return obb;
	}

	void ee(double value) {
		obb = value;
	}

	double qbb() {
		return qbb;
	}

	void ge(double value) {
		qbb = value;
	}

	double ncb() {
		return ncb;
	}

	void ce(double value) {
		ncb = value;
	}
}
