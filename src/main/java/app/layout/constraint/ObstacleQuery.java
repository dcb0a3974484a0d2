package app.layout.constraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import y.base.Edge;
import y.geom.Offset;
import y.geom.Point2D;
import y.layout.Direction;
import y.layout.Port;

/**
 * What the run knows of an edge's ends, to ask while routing it: the ports of an end of the edge
 * (portsOf), which candidate ports of an end of the link searched lie where a step crosses
 * (getPorts), and whether a move keeps the monotony the edge's info asks for (b(direction,
 * reverse)): along a monotone axis a path must not move away from the target's centre.
 */
class ObstacleQuery {
	private final EdgeRouteState state;
	private final Edge edge;
	// the link searched, null for a query of the edge's ends only
	private final Link link;

	ObstacleQuery(EdgeRouteState state, Edge edge, Link link) {
		this.state = state;
		this.edge = edge;
		this.link = link;
	}

	List portsOf(boolean source) {
		Collection ports = state.getPortCandidates(edge, source);
		// A fresh copy on each call, so callers may change it. An end with no candidates gives an
		// empty list, not null.
		return ports == null ? new ArrayList() : new ArrayList(ports);
	}

	Collection portsFor(boolean source) {
		return portsOf(source);
	}

	List b(boolean source) {
		return portsOf(source);
	}

	// the candidate ports of the link's source end (or its target end) on the piece of border the
	// step from the first cell into the second crosses
	List getPorts(Cell from, Cell to, Interval border, boolean source) {
		ArrayList result = new ArrayList();
		List ports = source ? link.getSourceCandidates() : link.getTargetCandidates();
		Offset box = (source ? link.getSource() : link.getTarget()).getBounds();
		for (Iterator it = ports == null ? new ArrayList().iterator() : ports.iterator(); it.hasNext();) {
			Port port = (Port) it.next();
			// Port offsets are relative to the centre of the end's box: box (0, 0, 40, 20) with
			// offset (20, 0) gives (40, 10), on its right side.
			double x = box.x + box.width / 2 + port.getOffsetX(), y = box.y + box.height / 2 + port.getOffsetY();
			double along = border.isVertical() ? y : x, across = border.isVertical() ? x : y;
			// Exact comparison: a port counts only when its point lies exactly on the border's
			// line, ends of the piece included.
			if (across == border.getPosition() && along >= border.getMin() && along <= border.getMax())
				result.add(port);
		}
		return result;
	}

	// whether the move in the direction, or against it for reverse, keeps the monotony
	boolean b(Direction direction, boolean reverse) {
		Direction d = reverse ? direction.opposite() : direction;
		// Bit 1 asks for monotony along x, bit 2 along y; both may be set.
		byte axes = state.getEdgeInfo(edge).c();
		Point2D s = state.graph.getCenter(edge.source()), t = state.graph.getCenter(edge.target());
		if (!d.isVertical() && (axes & 1) != 0)
			return (t.x - s.x) * (d == Direction.RIGHT ? 1 : -1) >= 0;
		if (d.isVertical() && (axes & 2) != 0)
			return (t.y - s.y) * (d == Direction.DOWN ? 1 : -1) >= 0;
		return true;
	}
}
