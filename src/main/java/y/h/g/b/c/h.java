package y.h.g.b.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import y.base.Cursor;
import y.base.Edge;
import y.base.PointList;
import y.geom.Offset;
import y.geom.Point;
import y.h.ad;
import y.h.bd;
import y.h.g.g.p;
import y.layout.LayoutGraph;

/**
 * The step of an orthogonal routing that takes bends out of routes with two bends. With
 * straightening on (c), an edge whose end nodes face each other across a common stretch runs
 * straight through its middle; with bend reduction on (b), the route gets one bend instead of two
 * where the corner and its segments keep the distance b(distance) from the boxes of the nodes the
 * edge may not run through. It works on the edges given, a split edge through the edges that
 * stand in for it; b(record) gives a record that gets a line for each route changed.
 */
public class h extends ad {
	private final s state;
	private final y.b.b edges;
	private int distance;
	private p record;
	private boolean straighten;
	private boolean reduce;

	public h(s state, y.b.b edges) {
		this.state = state;
		this.edges = edges;
	}

	/**
	 * The clearance is strict: with 0, a segment may run along a box's side but not inside it.
	 */
	public void b(int clearance) {
		distance = clearance;
	}

	public void b(p runRecord) {
		record = runRecord;
	}

	public void c(boolean straightenEdges) {
		straighten = straightenEdges;
	}

	public void b(boolean reduceBends) {
		reduce = reduceBends;
	}

	public boolean bb(bd graph) {
		return true;
	}

	public void ab(bd graph) {
		LayoutGraph g = (LayoutGraph) graph;
		for (Iterator it = edges.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			y.b.b pieces = state.fb(edge);
			// A split edge is routed through its pieces; pieces no longer in the graph and
			// self-loops are skipped.
			for (Iterator pi = pieces != null ? pieces.iterator() : Collections.singletonList(edge).iterator(); pi.hasNext();) {
				Edge e = (Edge) pi.next();
				if (g.contains(e) && !e.isSelfLoop())
					route(g, e);
			}
		}
	}

	private void route(LayoutGraph g, Edge e) {
		ArrayList path = new ArrayList(g.getPath(e));
		// Only routes of exactly four points, that is two bends, are changed.
		if (path.size() != 4)
			return;
		Point first = (Point) path.get(0), last = (Point) path.get(3);
		// whether the route leaves its source sideways
		boolean sideways = first.y == ((Point) path.get(1)).y;
		Offset source = g.getBounds(e.source()), target = g.getBounds(e.target());
		if (straighten) {
			// The stretch both boxes share across the route: y for a sideways route, x otherwise.
			// E.g. boxes spanning y 0–40 and 20–60 share 20–40, so the edge runs at y 30.
			double lo = sideways ? Math.max(source.y, target.y) : Math.max(source.x, target.x);
			double hi = sideways ? Math.min(source.y + source.height, target.y + target.height)
					: Math.min(source.x + source.width, target.x + target.width);
			// lo equal to hi still straightens, along the single shared line.
			if (lo <= hi) {
				// The end points keep their x (or y) and move onto the shared line, so the ends
				// change too.
				double c = (lo + hi) / 2;
				set(g, e, sideways ? new Point[] { new Point(first.x, c), new Point(last.x, c) }
						: new Point[] { new Point(c, first.y), new Point(c, last.y) }, "straight ");
				return;
			}
		}
		// Reached only when straightening is off or the boxes share no stretch.
		if (reduce) {
			// The two corners of the rectangle the ends span; the first clear one wins.
			Point[] corners = { new Point(last.x, first.y), new Point(first.x, last.y) };
			for (int i = 0; i < corners.length; i++)
				if (clear(g, e, first, corners[i]) && clear(g, e, corners[i], last)) {
					set(g, e, new Point[] { first, corners[i], last }, "one bend ");
					return;
				}
		}
	}

	private void set(LayoutGraph g, Edge e, Point[] points, String what) {
		PointList path = new PointList();
		for (int i = 0; i < points.length; i++)
			path.add(points[i]);
		g.setPath(e, path);
		if (record != null)
			record.j().add(what + e);
	}

	// whether the segment keeps the distance from every node box the edge may not run through
	private boolean clear(LayoutGraph g, Edge e, Point a, Point b) {
		for (Cursor c = g.nodes(); c.ok(); c.next()) {
			// The end nodes and the groups holding them are skipped.
			if (state.passes(e, c.node()))
				continue;
			Offset box = g.getBounds(c.node());
			// Strict comparisons, so a segment exactly at the distance is still clear.
			if (Math.max(a.x, b.x) > box.x - distance && Math.min(a.x, b.x) < box.x + box.width + distance
					&& Math.max(a.y, b.y) > box.y - distance && Math.min(a.y, b.y) < box.y + box.height + distance)
				return false;
		}
		return true;
	}
}
