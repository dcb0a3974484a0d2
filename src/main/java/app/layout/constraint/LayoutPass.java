package app.layout.constraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.geom.Point2D;
import y.layout.Direction;

/**
 * One search of the router: the edges that are to share its path, the first one's ends being
 * searched between; the settings it reads; where its ends must lie and the directions they must
 * leave and enter in (null where free); and the listeners told of its steps. The search runs
 * along a link of the edge's route, from the cells of its source anchor to those of its target
 * anchor; the cluster placement leaves its guidance for the search in the pass's labeling.
 */
class LayoutPass extends uc {
	final RouteMath math;
	private final EdgeInfo settings;
	private final ArrayList edges = new ArrayList();
	private final Listeners listeners = new Listeners();
	Point2D sourcePoint, targetPoint;
	Direction sourceDirection, targetDirection;
	private Link link;
	private List sources, targets;
	private Labeling labeling;

	LayoutPass(RouteMath math, EdgeInfo settings) {
		this.math = math;
		this.settings = settings;
	}

	void addEdge(Edge edge) {
		edges.add(edge);
	}

	Edge getEdge() {
		return (Edge) edges.get(0);
	}

	Edge currentEdge() {
		return getEdge();
	}

	EdgeInfo getSettings() {
		return settings;
	}

	EdgeInfo settings() {
		return settings;
	}

	Listeners getListeners() {
		return listeners;
	}

	Listeners edgeSegments() {
		return listeners;
	}

	// the link searched: the one set, else the first of the edge's route
	Link getLink() {
		if (link == null)
			setLink((Link) math.state.getRoute(getEdge(), math.anchors).getLinks().get(0));
		return link;
	}

	void setLink(Link link) {
		this.link = link;
		sources = targets = null;
	}

	List getSourceCells() {
		if (sources == null)
			sources = math.getPartition().cellsOf(getLink().getSource().getOwner());
		return sources;
	}

	List getTargetCells() {
		if (targets == null)
			targets = math.getPartition().cellsOf(getLink().getTarget().getOwner());
		return targets;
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

	EdgeCursor pendingEdges() {
		EdgeList list = new EdgeList();
		list.addAll(edges);
		return list.edges();
	}

	// whether an obstacle is placed on the cell, and whether it is a target cell
	boolean isPlaced(Cell cell) {
		return !cell.anchors.isEmpty();
	}

	boolean isFinal(Cell cell) {
		return c(cell);
	}

	// under the obfuscated names: the labeling; the source cells and their number, the target
	// cells and their number, and whether a cell is one of them
	Labeling c() {
		if (labeling == null)
			labeling = new Labeling();
		return labeling;
	}

	Node2 b(int index) {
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

	Edge d() {
		return getEdge();
	}

	EdgeCursor i() {
		return pendingEdges();
	}

	Link h() {
		return getLink();
	}

	mc o() {
		return math.setup.s(getEdge());
	}

	Listeners m() {
		return listeners;
	}

	NodeRegistry r() {
		return nodeEdges();
	}

	/**
	 * The PenaltyListeners of a pass, the observers told of the steps of its searches (lb), and
	 * the paths its searches found, by edge.
	 */
	static class Listeners {
		final ArrayList list = new ArrayList();
		private final ArrayList observers = new ArrayList();
		private final HashMap paths = new HashMap();

		void addListener(PenaltyListener listener) {
			list.add(listener);
		}

		void removeListener(PenaltyListener listener) {
			list.remove(listener);
		}

		void b(lb observer) {
			observers.add(observer);
		}

		void c(lb observer) {
			observers.remove(observer);
		}

		void found(Edge edge, PathSegment path) {
			paths.put(edge, path);
		}

		// the path found for the edge, null before
		PathSegment segmentFor(Object edge) {
			return (PathSegment) paths.get(edge);
		}

		yc b(y.b.i edge) {
			return segmentFor(edge);
		}

		// whether the steps of a search of the pass in that direction are told; the observers
		// follow forward searches
		boolean b(uc pass, boolean forward) {
			return forward && !observers.isEmpty();
		}

		// tells the observers of the step and of its successors, with the status status[0]; the
		// callers have nothing for the other places, and count is the number of steps made
		void b(EdgeSegment step, Object unused1, List successors, Object unused2, uc pass, Object unused3,
				int[] status, int count, boolean forward) {
			if (!b(pass, forward))
				return;
			ArrayList steps = new ArrayList();
			steps.add(step);
			if (successors != null)
				steps.addAll(successors);
			for (Iterator it = steps.iterator(); it.hasNext();) {
				EdgeSegment s = (EdgeSegment) it.next();
				v told = s instanceof v ? (v) s : new v(s);
				for (Iterator o = new ArrayList(observers).iterator(); o.hasNext();)
					((lb) o.next()).b(told, pass, (byte) status[0]);
			}
		}
	}
}
