package app.layout.constraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.Offset;
import y.geom.Point2D;
import y.geom.Point2D2;
import y.layout.Direction;
import y.layout.LayoutGraph;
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
 */
public class EdgeRouter implements Layouter {
	// the distance between parallel runs, and what a bend costs in units of path length
	private static final double SPACING = 10;
	private static final double BEND_COST = 20;

	// the cost extensions of the search
	final ArrayList penalties = new ArrayList();

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		NodeMap portInfos = graph.createNodeMap();
		graph.addDataProvider(NodePortsInfo.KEY, portInfos);
		RouteMath math = setUp(graph);
		NodeInfoMap state = new NodeInfoMap(graph, math.grid);
		NodeRegistry registry = new NodeRegistry();
		LinkedHashMap channels = new LinkedHashMap();
		ArrayList passes = new ArrayList();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			LayoutPass pass = new LayoutPass(math, math.grid);
			pass.addEdge(ec.edge());
			Port sourcePort = choosePort(graph, state, pass, true), targetPort = choosePort(graph, state, pass, false);
			PathSegment path = math.getRouter().findPath(pass);
			if (path == null)
				continue;
			reserve(ec.edge().source(), sourcePort);
			reserve(ec.edge().target(), targetPort);
			registry.add(ec.edge(), runs(graph, pass, path, state.getEdgeInfo(ec.edge()).getSpacing(), channels));
			passes.add(pass);
		}
		LayoutContext context = new LayoutContext(graph, state);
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
		graph.removeDataProvider(NodePortsInfo.KEY);
		graph.disposeNodeMap(portInfos);
	}

	// the search side of a run on the graph, its nodes the obstacles
	RouteMath setUp(LayoutGraph graph) {
		EdgeIndex anchors = new EdgeIndex();
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			anchors.createAnchor(graph.getBounds(c.node()), c.node());
		return new RouteMath(anchors, new EdgeInfo(SPACING, new LayoutMetrics(BEND_COST)), penalties);
	}

	// the cheapest free port of the end's node, the first of equally cheap ones; the pass is told
	// where the end must lie and, for a port on one side, the direction it must leave or enter in
	private static Port choosePort(LayoutGraph graph, EdgeRouteState state, LayoutPass pass, boolean source) {
		Edge edge = pass.getEdge();
		Collection ports = state.getPortCandidates(edge, source);
		Port port = null;
		for (Iterator it = ports == null ? Collections.EMPTY_LIST.iterator() : ports.iterator(); it.hasNext();) {
			Port p = (Port) it.next();
			if (port == null || p.getCost() < port.getCost())
				port = p;
		}
		if (port != null) {
			Point2D2 center = graph.getCenter(source ? edge.source() : edge.target());
			Point2D2 point = new Point2D2(center.x + port.getOffsetX(), center.y + port.getOffsetY());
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
		if (port != null)
			NodePortsInfo.forNode(node).reserve(port);
	}

	/**
	 * The straight runs of the path, each added to the channel of its row or column of cells. A run
	 * may lie anywhere across in the borders it crosses, or at its port; its extent runs from the
	 * centre of its first cell to that of its last, and for a first or last run the part outside
	 * the end node is its outer extent.
	 */
	private static NodeEdges runs(LayoutGraph graph, LayoutPass pass, PathSegment path, double spacing,
			LinkedHashMap channels) {
		NodeEdges runs = new NodeEdges();
		ArrayList segments = path.getSegments();
		Offset sourceBox = graph.getBounds(pass.getEdge().source()), targetBox = graph.getBounds(pass.getEdge().target());
		for (int first = 1, last; first < segments.size(); first = last + 1) {
			Direction d = ((EdgeSegment) segments.get(first)).getDirection();
			for (last = first; last + 1 < segments.size() && ((EdgeSegment) segments.get(last + 1)).getDirection() == d;)
				last++;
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
			double start = vertical ? from.getCenterY() : from.getCenterX(), end = vertical ? to.getCenterY() : to.getCenterX();
			boolean leaves = first == 1, enters = last == segments.size() - 1;
			double exit = !leaves ? start : vertical ? (d == Direction.DOWN ? sourceBox.y + sourceBox.height : sourceBox.y)
					: (d == Direction.RIGHT ? sourceBox.x + sourceBox.width : sourceBox.x);
			double entry = !enters ? end : vertical ? (d == Direction.DOWN ? targetBox.y : targetBox.y + targetBox.height)
					: (d == Direction.RIGHT ? targetBox.x : targetBox.x + targetBox.width);
			LayoutNode run = new LayoutNode(pass.getEdge(), runs, new Interval(lo, hi), new Interval(start, end),
					leaves || enters ? new Extent(exit, entry) : null, d.code(), spacing, port != null);
			runs.getMembers().add(run);
			List key = Arrays.asList(Boolean.valueOf(vertical), Integer.valueOf(vertical ? from.column : from.row));
			NodeList2 channel = (NodeList2) channels.get(key);
			if (channel == null)
				channels.put(key, channel = new NodeList2());
			channel.getNodes().add(run);
		}
		return runs;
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
