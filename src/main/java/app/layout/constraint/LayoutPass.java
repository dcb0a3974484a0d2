package app.layout.constraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.geom.Offset;
import y.geom.Point2D;
import y.layout.Direction;

/**
 * One search of the router: the edges that are to share its path, and the link of the first
 * one's route it searches (getEdgeInfo; at first the route's first link, from the edge's source);
 * the settings it reads; where its ends must lie and the directions they must leave and enter in
 * (null where free); the listeners told of its steps; the cells of its source and target anchors
 * and, while it is searched, the cells it starts from (getCell); and the guidance the cluster
 * placement leaves for the search in the run's labeling.
 */
class LayoutPass extends uc {
	final RouteMath math;
	private final EdgeInfo settings;
	private final ArrayList edges = new ArrayList();
	private final Listeners listeners = new Listeners();
	private Link link;
	Point2D sourcePoint, targetPoint;
	Direction sourceDirection, targetDirection;
	// the cells of the source anchor and those of the target anchor that are not the source's
	private List sources, targets;
	// the cells the search starts from
	List sourceCells = new ArrayList();

	LayoutPass(RouteMath math, EdgeInfo settings) {
		this.math = math;
		this.settings = settings;
	}

	void addEdge(Edge edge) {
		edges.add(edge);
	}

	// the edge to search for in place of the ones before
	void setEdge(Edge edge) {
		edges.clear();
		edges.add(edge);
		// The link is cleared, so the next getEdgeInfo takes the first link of the new edge's
		// route, and the cached anchor cells are dropped with it.
		setLink(null);
	}

	Edge getEdge() {
		// At least one edge must have been added, or the list lookup throws.
		return (Edge) edges.get(0);
	}

	Edge currentEdge() {
		return getEdge();
	}

	EdgeCursor pendingEdges() {
		// The cursor runs over a copy taken now, so edges added later are not in it.
		EdgeList list = new EdgeList();
		list.addAll(edges);
		return list.edges();
	}

	void setLink(Link link) {
		this.link = link;
		// The source and target cells depend on the link's anchors, so they are looked up again
		// for a new link.
		sources = targets = null;
	}

	// the link searched: the one set, else the first of the edge's route
	Link getEdgeInfo() {
		if (link == null)
			setLink((Link) routeOf(getEdge()).getLinks().get(0));
		return link;
	}

	EdgeInfo getSettings() {
		return settings;
	}

	EdgeInfo settings() {
		return getSettings();
	}

	Listeners getListeners() {
		return listeners;
	}

	Listeners edgeSegments() {
		return getListeners();
	}

	List getSourceCells() {
		if (sources == null)
			sources = math.getPartition().cellsOf(getEdgeInfo().getSource().getOwner());
		return sources;
	}

	List getTargetCells() {
		if (targets == null) {
			// The source cells are looked up first so they can be taken out; a cell of both
			// anchors then counts only as a source.
			targets = math.getPartition().cellsOf(getEdgeInfo().getTarget().getOwner());
			targets.removeAll(getSourceCells());
		}
		return targets;
	}

	int getCellCount() {
		return sourceCells.size();
	}

	Cell getCell(int index) {
		return (Cell) sourceCells.get(index);
	}

	boolean containsCell(Cell cell) {
		return sourceCells.contains(cell);
	}

	// the routes of the run's edges, the route of an edge, and the setup of the run
	NodeRegistry nodeEdges() {
		return math.state.routes;
	}

	EdgeRoute routeOf(Edge edge) {
		return math.state.getRoute(edge, math.anchors);
	}

	RouterSetup context() {
		return math.setup;
	}

	// whether an obstacle is placed on the cell, and whether it is a target cell
	boolean isPlaced(Cell cell) {
		// A cell counts as placed as soon as it holds any anchor.
		return !cell.anchors.isEmpty();
	}

	boolean isFinal(Cell cell) {
		return c(cell);
	}

	// under the obfuscated names: the run's labeling; the source cells and their number, the target
	// cells and their number, and whether a cell is one of them
	Labeling c() {
		return math.labeling;
	}

	Node2 b(int index) {
		// These index the cells of the source anchor, not sourceCells, the cells the search starts
		// from, which getCell and getCellCount read.
		return (Node2) getSourceCells().get(index);
	}

	int l() {
		return getSourceCells().size();
	}

	Node2 c(int index) {
		return (Node2) getTargetCells().get(index);
	}

	int e() {
		return getTargetCells().size();
	}

	boolean c(w cell) {
		return getTargetCells().contains(cell);
	}

	boolean e(w cell) {
		return getSourceCells().contains(cell);
	}

	Link h() {
		return getEdgeInfo();
	}

	Listeners m() {
		return getListeners();
	}

	mc o() {
		return math.state.settingsOf(getEdge());
	}

	// the box of the start: the source anchor of the link
	Cell s() {
		Offset box = getEdgeInfo().getSource().getBounds();
		// The box's x, y, width and height become corner coordinates; for example (10, 20, 30, 40)
		// gives corners (10, 20) and (40, 60).
		return new PathCell(box.x, box.y, box.x + box.width, box.y + box.height, -1, -1);
	}

	Edge d() {
		return getEdge();
	}

	EdgeCursor i() {
		return pendingEdges();
	}

	NodeRegistry r() {
		return nodeEdges();
	}

	/**
	 * The PenaltyListeners of a pass, the listeners told of each segment its searches make (lb),
	 * and the paths its searches found, by edge.
	 */
	static class Listeners {
		final ArrayList list = new ArrayList();
		final ArrayList segmentListeners = new ArrayList();
		private final HashMap paths = new HashMap();

		void addListener(PenaltyListener listener) {
			list.add(listener);
		}

		void removeListener(PenaltyListener listener) {
			list.remove(listener);
		}

		void b(jc listener) {
			addListener(listener);
		}

		void c(jc listener) {
			removeListener(listener);
		}

		void b(lb listener) {
			segmentListeners.add(listener);
		}

		void c(lb listener) {
			segmentListeners.remove(listener);
		}

		void found(Edge edge, PathSegment path) {
			// A later path for the same edge replaces the earlier one.
			paths.put(edge, path);
		}

		// the path found for the edge, null before
		PathSegment segmentFor(Object edge) {
			return (PathSegment) paths.get(edge);
		}

		yc b(y.b.i edge) {
			return segmentFor(edge);
		}

		// whether the steps of a search of the pass in that direction are told; the listeners
		// follow forward searches
		boolean b(uc pass, boolean forward) {
			// The pass is not read; only forward searches with at least one segment listener are
			// told.
			return forward && !segmentListeners.isEmpty();
		}

		// tells the segment listeners of the step and of its successors, with the status
		// status[0]; the callers have nothing for the other places, and count is the number of
		// steps made
		void b(EdgeSegment step, Object unused1, List successors, Object unused2, uc pass, Object unused3,
				int[] status, int count, boolean forward) {
			if (!b(pass, forward))
				return;
			// The step is told first, then its successors in their order.
			ArrayList steps = new ArrayList();
			steps.add(step);
			if (successors != null)
				steps.addAll(successors);
			for (Iterator it = steps.iterator(); it.hasNext();) {
				v told = v.of((EdgeSegment) it.next());
				// The listeners are walked over a copy, so one may add or remove listeners while
				// being told without breaking the iteration.
				for (Iterator l = new ArrayList(segmentListeners).iterator(); l.hasNext();)
					((lb) l.next()).b(told, pass, (byte) status[0]);
			}
		}
	}
}
