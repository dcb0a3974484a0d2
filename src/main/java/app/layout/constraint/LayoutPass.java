package app.layout.constraint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import y.base.Edge;
import y.geom.Offset;
import y.geom.Point2D;
import y.layout.Direction;

/**
 * One search of the router: the edges that are to share its path, the first one's ends being
 * searched between, or the ends of the link it searches (getEdgeInfo); the settings it reads;
 * where its ends must lie and the directions they must leave and enter in (null where free); the
 * listeners told of its steps; and, while it is searched, the cells it starts from (getCell) and
 * those it is to reach.
 */
class LayoutPass extends uc {
	final RouteMath math;
	private final EdgeInfo settings;
	private final ArrayList edges = new ArrayList();
	private final Listeners listeners = new Listeners();
	private Link link;
	Point2D sourcePoint, targetPoint;
	Direction sourceDirection, targetDirection;
	// the cells of the search: those it starts from and those it is to reach
	List sourceCells = new ArrayList();
	HashSet targetCells = new HashSet();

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
	}

	Edge getEdge() {
		return (Edge) edges.get(0);
	}

	void setLink(Link link) {
		this.link = link;
	}

	// the link searched, null for a pass between the ends of its edge
	Link getEdgeInfo() {
		return link;
	}

	EdgeInfo getSettings() {
		return settings;
	}

	Listeners getListeners() {
		return listeners;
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

	k h() {
		return link;
	}

	Listeners m() {
		return listeners;
	}

	mc o() {
		return settings;
	}

	boolean c(w cell) {
		return targetCells.contains(cell);
	}

	// the box of the start: the source anchor of the link, or the source node
	Cell s() {
		Offset box = link != null ? link.getSource().getBounds() : math.anchors.getAnchor(getEdge().source()).getBounds();
		return new PathCell(box.x, box.y, box.x + box.width, box.y + box.height, -1, -1);
	}

	/**
	 * The PenaltyListeners of a pass, and the listeners told of each segment the search makes
	 * (lb).
	 */
	static class Listeners {
		final ArrayList list = new ArrayList();
		final ArrayList segmentListeners = new ArrayList();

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
	}
}
