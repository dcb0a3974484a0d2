package app.layout.constraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import y.base.Edge;
import y.geom.Point2D;
import y.layout.Direction;
import y.layout.LayoutGraph;

/**
 * What the run knows of an edge's ends, to ask while routing it: the ports of an end, and
 * whether a move keeps the monotony the edge's info asks for (b(direction, reverse)): along a
 * monotone axis a path must not move away from the target's centre.
 */
class ObstacleQuery {
	private final EdgeRouteState state;
	private final LayoutGraph graph;
	private final Edge edge;

	ObstacleQuery(EdgeRouteState state, LayoutGraph graph, Edge edge) {
		this.state = state;
		this.graph = graph;
		this.edge = edge;
	}

	List portsOf(boolean source) {
		Collection ports = state.getPortCandidates(edge, source);
		return ports == null ? new ArrayList() : new ArrayList(ports);
	}

	Collection portsFor(boolean source) {
		return portsOf(source);
	}

	List b(boolean source) {
		return portsOf(source);
	}

	// whether the move in the direction, or against it for reverse, keeps the monotony
	boolean b(Direction direction, boolean reverse) {
		Direction d = reverse ? direction.opposite() : direction;
		byte axes = state.getEdgeInfo(edge).c();
		Point2D s = graph.getCenter(edge.source()), t = graph.getCenter(edge.target());
		if (!d.isVertical() && (axes & 1) != 0)
			return (t.x - s.x) * (d == Direction.RIGHT ? 1 : -1) >= 0;
		if (d.isVertical() && (axes & 2) != 0)
			return (t.y - s.y) * (d == Direction.DOWN ? 1 : -1) >= 0;
		return true;
	}
}
