package y.h.g.g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.base.Edge;
import y.h.bd;
import y.h.g.e_2;
import y.layout.LayoutGraph;

/**
 * The record of an orthogonal layout run: a list of lines, j(), that the steps of the run add to.
 * b(lengths) gives it the minimum segment lengths of the edges, b(graph, edges) the edges to
 * watch, whose paths it writes down then; c(graph) writes down their paths at the end, and
 * f(graph) each segment of theirs that is shorter than its minimum length.
 */
public class p {
	private final ArrayList lines = new ArrayList();
	private y.b.k lengths;
	private Set watched;

	public void b(y.b.l segmentLengths) {
		lengths = segmentLengths;
	}

	public void b(bd graph, Set edges) {
		watched = edges;
		// The set itself is kept, not a copy, so later changes to it show in the record.
		paths((LayoutGraph) graph, "start");
	}

	public List j() {
		return lines;
	}

	public void c(bd graph) {
		paths((LayoutGraph) graph, "end");
	}

	public void f(bd graph) {
		LayoutGraph g = (LayoutGraph) graph;
		// b(graph, edges) must run first, since watched is null before it.
		for (Iterator it = watched.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			e_2 minimum = lengths == null ? null : (e_2) lengths.e(edge);
			if (minimum == null || !g.contains(edge))
				continue;
			ArrayList path = new ArrayList(g.getPath(edge));
			for (int k = 1; k < path.size(); k++) {
				// Segment 1 uses the first length and the last segment the last length. A
				// two-point path has only segment 1, checked against the first length.
				double least = k == 1 ? minimum.b() : k == path.size() - 1 ? minimum.e() : minimum.d();
				y.geom.Point a = (y.geom.Point) path.get(k - 1), b = (y.geom.Point) path.get(k);
				// Straight distance, so a diagonal segment counts its full length.
				if (Math.hypot(b.x - a.x, b.y - a.y) < least)
					lines.add("short segment " + k + " of " + edge);
			}
		}
	}

	private void paths(LayoutGraph g, String when) {
		for (Iterator it = watched.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			if (g.contains(edge))
				lines.add(when + " " + edge + " " + new ArrayList(g.getPath(edge)));
		}
	}
}
