package app.layout.constraint;

import java.util.ArrayList;

import y.base.Edge;
import y.geom.Point2D;
import y.layout.Direction;

/**
 * One search of the router: the edges that are to share its path, the first one's ends being
 * searched between; the settings it reads; where its ends must lie and the directions they must
 * leave and enter in (null where free); and the listeners told of its steps.
 */
class LayoutPass {
	final RouteMath math;
	private final EdgeInfo settings;
	private final ArrayList edges = new ArrayList();
	private final Listeners listeners = new Listeners();
	Point2D sourcePoint, targetPoint;
	Direction sourceDirection, targetDirection;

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

	EdgeInfo getSettings() {
		return settings;
	}

	Listeners getListeners() {
		return listeners;
	}

	/**
	 * The PenaltyListeners of a pass.
	 */
	static class Listeners {
		final ArrayList list = new ArrayList();

		void addListener(PenaltyListener listener) {
			list.add(listener);
		}

		void removeListener(PenaltyListener listener) {
			list.remove(listener);
		}
	}
}
