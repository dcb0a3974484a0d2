package app.layout.constraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.balloon.BalloonModel;
import y.base.Cursor;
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
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.Layouter;
import y.layout.Port;

/**
 * Routes the edges of a graph orthogonally around its nodes. The node boxes are the obstacles; the
 * lines through their sides cut the plane into cells (Partition), and for each edge an A* search
 * (PathSearch) finds the cheapest way through free cells from its source to its target, each turn
 * costing extra. The straight runs of the paths are then placed in their channels, the rows and
 * columns of cells: the runs sharing a channel are ordered (EdgeEndComparator) and spaced
 * (ConstraintSolver), and the paths are written into the graph. An end whose node offers ports (a
 * PortSet) takes its cheapest port that still has room (NodePortsInfo).
 *
 * Around the searches: where the graph groups edge ends (LayoutKeys.SOURCE_GROUP_KEY,
 * TARGET_GROUP_KEY), the groups at a node are joined at a hub or share a port there
 * (PortGroupRouter), and their paths through the hub are folded back at the end; the ends of long
 * edges are pinned to their one fixed port (PortEndpointRouter); a search that finds no free way
 * to the target is guided through the cheapest obstacles (ClusterPlacer); and the extensions in
 * penalties, at first the group routing and the bundling of grouped edges (EdgeBundler), take
 * part in each search. The router prices the hubs it is told of (as the CostModel of its runs).
 */
public class EdgeRouter implements Layouter, LayoutSpec, CostModel {
	// the distance between parallel runs, and what a bend costs in units of path length
	private static final double SPACING = 10;
	private static final double BEND_COST = 20;

	// the cost extensions of the search
	final ArrayList penalties = new ArrayList(Arrays.asList(new PortGroupRouter(), new EdgeBundler()));

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		NodeMap portInfos = graph.createNodeMap();
		graph.addDataProvider(NodePortsInfo.KEY, portInfos);
		RouteMath math = setUp(graph);
		NodeInfoMap state = math.state;
		NodeRegistry registry = state.routes;
		LayoutContext context = new LayoutContext(graph, state, math.setup);
		if (state.isEnabled()) {
			EdgeMap bindings = (EdgeMap) graph.getDataProvider(LayoutKeys.PORT_BINDINGS);
			PortGroupRouter.routeBundles(graph, math.model, math.setup, state, bindings);
			PortGroupRouter.routeAll(graph, math.model, math.setup, state, bindings);
		}
		new PortEndpointRouter().route(context, math.anchors);
		ClusterPlacer placer = new ClusterPlacer(context);
		for (Iterator it = penalties.iterator(); it.hasNext();)
			((Flags) it.next()).setUp(context);
		LinkedHashMap channels = new LinkedHashMap();
		ArrayList passes = new ArrayList();
		for (Iterator edges = routingOrder(graph, state).iterator(); edges.hasNext();) {
			Edge edge = (Edge) edges.next();
			LayoutPass pass = new LayoutPass(math, state.getEdgeInfo(edge));
			pass.addEdge(edge);
			for (Iterator it = penalties.iterator(); it.hasNext();) {
				Flags extension = (Flags) it.next();
				extension.refreshSelection(pass);
				extension.prepare(pass);
			}
			Port sourcePort = choosePort(state, pass, true), targetPort = choosePort(state, pass, false);
			placer.layout(pass);
			PathSegment path = math.getRouter().findPath(pass);
			if (path != null) {
				reserve(edge.source(), sourcePort);
				reserve(edge.target(), targetPort);
				pass.getLink().path = path;
				registry.add(edge, new NodeEdges(path));
				for (Iterator it = penalties.iterator(); it.hasNext();)
					((Flags) it.next()).applyBundleRoute(pass);
				passes.add(pass);
			}
			for (Iterator it = penalties.iterator(); it.hasNext();)
				((Flags) it.next()).scanBundles(pass);
		}
		for (Iterator it = penalties.iterator(); it.hasNext();)
			((Flags) it.next()).reset();
		HashMap shared = new HashMap();
		for (Iterator it = passes.iterator(); it.hasNext();) {
			LayoutPass pass = (LayoutPass) it.next();
			runs(graph, pass, registry.getNodeEdges(pass.getEdge()), channels, shared);
		}
		EdgeEndComparator order = new EdgeEndComparator(registry);
		for (Iterator it = channels.values().iterator(); it.hasNext();) {
			NodeList2 channel = (NodeList2) it.next();
			order.assignSides(channel);
			Collections.sort(channel.getNodes(), order);
			ConstraintSolver solver = new ConstraintSolver(channel, context);
			solver.solve();
			solver.compact();
		}
		for (Iterator it = passes.iterator(); it.hasNext();) {
			LayoutPass pass = (LayoutPass) it.next();
			write(graph, pass, registry.getNodeEdges(pass.getEdge()), state.getEdgeInfo(pass.getEdge()));
		}
		PortGroupRouter.rerouteEdges(graph, state);
		graph.removeDataProvider(NodePortsInfo.KEY);
		graph.disposeNodeMap(portInfos);
	}

	// the edges the run routes, the carriers of edge groups first, which set the ports their members
	// leave or enter the hub by
	private static List routingOrder(LayoutGraph graph, EdgeRouteState state) {
		ArrayList carriers = new ArrayList(), others = new ArrayList();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			PortGroup group = state.groupOf(ec.edge());
			if (state.isAssigned(ec.edge()))
				(group != null && group.edge() == ec.edge() ? carriers : others).add(ec.edge());
		}
		carriers.addAll(others);
		return carriers;
	}

	// a hub priced by a group routing may be crossed at that price
	public void place(Anchor anchor, double cost) {
		anchor.cost = cost;
	}

	// the search side of a run on the graph, its nodes the obstacles, and what the run knows of
	// its edges
	RouteMath setUp(LayoutGraph graph) {
		EdgeIndex anchors = new EdgeIndex();
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			anchors.createAnchor(graph.getBounds(c.node()), c.node());
		RouteMath math = new RouteMath(anchors, new EdgeInfo(SPACING, new LayoutMetrics(BEND_COST)), penalties);
		math.state = new NodeInfoMap(graph, math.grid);
		math.setup = new RouterSetup(math);
		math.model = new BalloonModel(graph);
		math.spec = this;
		return math;
	}

	// the cheapest port of the end of the pass's link, the first of equally cheap ones: of those
	// set for the link, else of the free ones of the edge end; the pass is told where the end must
	// lie, for a fixed port, and, for a port on one side, the direction it must leave or enter in
	private static Port choosePort(EdgeRouteState state, LayoutPass pass, boolean source) {
		Edge edge = pass.getEdge();
		Link link = pass.getLink();
		Collection ports = source ? link.getSourcePorts() : link.getTargetPorts();
		if (ports == null && (source ? link.isSourceEnd() : link.isTargetEnd()))
			ports = state.getPortCandidates(edge, source);
		Port port = null;
		for (Iterator it = ports == null ? Collections.EMPTY_LIST.iterator() : ports.iterator(); it.hasNext();) {
			Port p = (Port) it.next();
			if (port == null || p.getCost() < port.getCost())
				port = p;
		}
		if (port != null) {
			Offset box = (source ? link.getSource() : link.getTarget()).getBounds();
			Point2D2 point = !port.isFixed() ? null
					: new Point2D2(box.x + box.width / 2 + port.getOffsetX(), box.y + box.height / 2 + port.getOffsetY());
			int side = port.getSide();
			Direction out = side == 1 ? Direction.UP : side == 2 ? Direction.DOWN : side == 4 ? Direction.RIGHT
					: side == 8 ? Direction.LEFT : null;
			if (source) {
				pass.sourcePoint = point;
				pass.sourceDirection = out;
			} else {
				pass.targetPoint = point;
				pass.targetDirection = out == null ? null : out.opposite();
			}
		}
		return port;
	}

	private static void reserve(Node node, Port port) {
		NodePortsInfo info = NodePortsInfo.forNode(node);
		if (port != null && info != null)
			info.reserve(port);
	}

	/**
	 * The straight runs of the path, each added to the channel of its row or column of cells. A run
	 * may lie anywhere across in the borders it crosses, or at its port; its extent runs from the
	 * centre of its first cell to that of its last, and for a first or last run the part outside
	 * the end node is its outer extent. The first and last run of an edge centred at its ends lie
	 * on the centre lines of its end nodes. A run that starts with a step of a path routed before,
	 * one its search started from (a bundled edge), is the run of that path: the two share it.
	 */
	private static void runs(LayoutGraph graph, LayoutPass pass, NodeEdges runs, LinkedHashMap channels,
			HashMap shared) {
		double spacing = pass.getSettings().getSpacing();
		boolean centered = pass.getSettings().h();
		ArrayList segments = runs.segment.getSegments();
		Offset sourceBox = graph.getBounds(pass.getEdge().source()), targetBox = graph.getBounds(pass.getEdge().target());
		for (int first = 1, last; first < segments.size(); first = last + 1) {
			Direction d = ((EdgeSegment) segments.get(first)).getDirection();
			for (last = first; last + 1 < segments.size() && ((EdgeSegment) segments.get(last + 1)).getDirection() == d;)
				last++;
			LayoutNode own = (LayoutNode) shared.get(segments.get(first));
			if (own != null) {
				runs.getMembers().add(own);
				for (int k = first; k <= last; k++)
					shared.put(segments.get(k), own);
				continue;
			}
			boolean vertical = d.isVertical();
			Cell from = ((EdgeSegment) segments.get(first - 1)).getCell(), to = ((EdgeSegment) segments.get(last)).getCell();
			double lo = vertical ? from.getMinX() : from.getMinY(), hi = vertical ? from.getMaxX() : from.getMaxY();
			for (int k = first; k <= last; k++) {
				Interval border = ((EdgeSegment) segments.get(k)).getInterval();
				lo = Math.max(lo, border.getMin());
				hi = Math.min(hi, border.getMax());
			}
			Point2D port = first == 1 && pass.sourcePoint != null ? pass.sourcePoint
					: last == segments.size() - 1 ? pass.targetPoint : null;
			if (port != null)
				lo = hi = vertical ? port.x : port.y;
			else if (centered && (first == 1 || last == segments.size() - 1)) {
				Offset end = first == 1 ? sourceBox : targetBox;
				lo = hi = vertical ? end.x + end.width / 2 : end.y + end.height / 2;
			}
			double start = vertical ? from.getCenterY() : from.getCenterX(), end = vertical ? to.getCenterY() : to.getCenterX();
			boolean leaves = first == 1, enters = last == segments.size() - 1;
			double exit = !leaves ? start : vertical ? (d == Direction.DOWN ? sourceBox.y + sourceBox.height : sourceBox.y)
					: (d == Direction.RIGHT ? sourceBox.x + sourceBox.width : sourceBox.x);
			double entry = !enters ? end : vertical ? (d == Direction.DOWN ? targetBox.y : targetBox.y + targetBox.height)
					: (d == Direction.RIGHT ? targetBox.x : targetBox.x + targetBox.width);
			LayoutNode run = new LayoutNode(pass.getEdge(), runs, new Interval(lo, hi), new Interval(start, end),
					leaves || enters ? new Extent(exit, entry) : null, d.code(), spacing, port != null);
			runs.getMembers().add(run);
			for (int k = first; k <= last; k++)
				shared.put(segments.get(k), run);
			List key = Arrays.asList(Boolean.valueOf(vertical), Integer.valueOf(vertical ? from.column : from.row));
			NodeList2 channel = (NodeList2) channels.get(key);
			if (channel == null)
				channels.put(key, channel = new NodeList2());
			channel.getNodes().add(run);
		}
	}

	// the path through the placed runs: from the source centre, or its port, along the first run,
	// bending where one run meets the next, to the target centre, or its port
	private static void write(LayoutGraph graph, LayoutPass pass, NodeEdges runs, EdgeInfo info) {
		Point2D s = pass.sourcePoint != null ? pass.sourcePoint : graph.getCenter(pass.getEdge().source());
		Point2D t = pass.targetPoint != null ? pass.targetPoint : graph.getCenter(pass.getEdge().target());
		List nodes = runs.getMembers();
		PointList points = new PointList();
		LayoutNode previous = null;
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			LayoutNode run = (LayoutNode) it.next();
			boolean vertical = isVertical(run);
			if (previous == null)
				points.add(vertical ? new Point2D2(run.location, s.y) : new Point2D2(s.x, run.location));
			else
				points.add(vertical ? new Point2D2(run.location, previous.location) : new Point2D2(previous.location, run.location));
			previous = run;
		}
		points.add(isVertical(previous) ? new Point2D2(previous.location, t.y) : new Point2D2(t.x, previous.location));
		graph.setPath(pass.getEdge(), points);
		info.setPoints(new ArrayList(points));
	}

	private static boolean isVertical(LayoutNode run) {
		return run.getDirection() == Direction.NORTH || run.getDirection() == Direction.SOUTH;
	}
}
