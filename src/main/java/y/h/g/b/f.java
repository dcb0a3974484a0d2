package y.h.g.b;

import java.util.ArrayList;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.PointList;
import y.geom.Offset;
import y.geom.Point;
import y.h.ad;
import y.h.bd;
import y.h.g.e_2;
import y.h.g.b.b.j;
import y.h.g.b.b.o;
import y.h.g.b.c.s;
import y.layout.LayoutGraph;

/**
 * The step of an orthogonal routing that moves the inner segments of the edges, those between two
 * bends, across their direction. With shifting on (f), a segment that runs through the box of a
 * node the edge may not run through moves to the nearest place beside the box, the minimum
 * segment length away from it; with compaction on (g), each inner segment first moves as near to
 * the source as it can. A segment stays between the far ends of the segments next to it, keeps
 * the minimum first and last segment lengths, and stays inside the innermost group holding both
 * end nodes of its edge (b(hierarchy)); c(state) gives the lengths and the nodes an edge may run
 * through.
 */
public class f extends ad {
	private boolean compaction;
	private boolean shift;
	private y.h.g.b.b.b tree;
	private s state;

	public void g(boolean compact) {
		compaction = compact;
	}

	public void f(boolean shiftSegments) {
		shift = shiftSegments;
	}

	public void b(y.h.g.b.b.b hierarchy) {
		tree = hierarchy;
	}

	public void c(s routingState) {
		state = routingState;
	}

	public boolean bb(bd graph) {
		return true;
	}

	public void ab(bd graph) {
		LayoutGraph g = (LayoutGraph) graph;
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			ArrayList path = new ArrayList(g.getPath(edge));
			boolean moved = false;
			// Only segments between two inner points move, so the first and last segments keep
			// their ends on the nodes. A path of three points or fewer has none.
			for (int k = 1; k + 2 < path.size(); k++)
				moved |= move(g, edge, path, k);
			if (moved)
				g.setPath(edge, new PointList(path));
		}
	}

	// moves the segment from point k to point k + 1; tells whether it moved
	private boolean move(LayoutGraph g, Edge edge, ArrayList path, int k) {
		Point a = (Point) path.get(k), b = (Point) path.get(k + 1);
		// Equal x means the segment runs vertically and moves along x. A segment of zero length
		// has no direction and stays.
		boolean vertical = a.x == b.x;
		if (vertical && a.y == b.y)
			return false;
		double at = across(a, vertical), before = across((Point) path.get(k - 1), vertical),
				after = across((Point) path.get(k + 2), vertical);
		// Example: points before and after at 10 and 40 give lo 10 and hi 40, whichever side each
		// lies on.
		double lo = Math.min(before, after), hi = Math.max(before, after);
		e_2 lengths = state == null ? null : state.lengths(edge);
		// the first and the last segment keep their minimum lengths beyond the end node boxes
		if (lengths != null && k == 1) {
			Offset box = g.getBounds(edge.source());
			double start = vertical ? box.x : box.y, end = start + (vertical ? box.width : box.height);
			// If the path runs on past the source box (before < after), the segment must clear the
			// box end plus the first length. Otherwise it must stay that far before the box start.
			lo = before < after ? Math.max(lo, end + lengths.b()) : lo;
			hi = before < after ? hi : Math.min(hi, start - lengths.b());
		}
		if (lengths != null && k + 2 == path.size() - 1) {
			Offset box = g.getBounds(edge.target());
			double start = vertical ? box.x : box.y, end = start + (vertical ? box.width : box.height);
			// This mirrors the source case at the target, using the last length.
			hi = before < after ? Math.min(hi, start - lengths.e()) : hi;
			lo = before < after ? lo : Math.max(lo, end + lengths.e());
		}
		Offset group = group(g, edge);
		if (group != null) {
			lo = Math.max(lo, vertical ? group.x : group.y);
			hi = Math.min(hi, vertical ? group.x + group.width : group.y + group.height);
		}
		// Boxes and group can leave no room, and then the segment stays where it is.
		if (lo > hi)
			return false;
		double to = at;
		// Compaction takes the limit on the side of the point before, which is nearer the source.
		if (compaction)
			to = before < after ? lo : hi;
		// Shifting starts from the place compaction chose, so with both on, the segment ends
		// beside a box as near that place as it can.
		if (shift)
			to = free(g, edge, a, b, vertical, to, lo, hi, lengths == null ? 0 : lengths.d());
		if (to == at)
			return false;
		path.set(k, vertical ? new Point(to, a.y) : new Point(a.x, to));
		path.set(k + 1, vertical ? new Point(to, b.y) : new Point(b.x, to));
		return true;
	}

	// the place nearest to the one given, within lo and hi, where the segment meets no box of a
	// node the edge may not run through; the place given if there is none
	private double free(LayoutGraph g, Edge edge, Point a, Point b, boolean vertical, double at, double lo, double hi,
			double gap) {
		ArrayList boxes = new ArrayList();
		double from = Math.min(along(a, vertical), along(b, vertical)), to = Math.max(along(a, vertical), along(b, vertical));
		for (Cursor c = g.nodes(); c.ok(); c.next()) {
			Offset box = g.getBounds(c.node());
			double start = vertical ? box.y : box.x, end = start + (vertical ? box.height : box.width);
			// Only boxes overlapping the segment's extent along its direction count, and only
			// nodes the edge may not pass. The overlap is strict, so a box that just touches an
			// end is left out.
			if ((state == null || !state.passes(edge, c.node())) && start < to && end > from)
				boxes.add(box);
		}
		if (!meets(boxes, vertical, at))
			return at;
		double best = at;
		for (int i = 0; i < boxes.size(); i++) {
			Offset box = (Offset) boxes.get(i);
			double start = vertical ? box.x : box.y, end = start + (vertical ? box.width : box.height);
			// Each box offers both its sides, a gap away. Example: box 100 to 140, gap 10, place
			// 110 gives 90 or 150, and 90 wins if it is within lo and hi and clear of every box.
			double[] sides = { start - gap, end + gap };
			for (int j = 0; j < 2; j++)
				if (sides[j] >= lo && sides[j] <= hi && !meets(boxes, vertical, sides[j])
						&& (best == at || Math.abs(sides[j] - at) < Math.abs(best - at)))
					best = sides[j];
		}
		return best;
	}

	// whether a segment at the place meets one of the boxes
	private static boolean meets(ArrayList boxes, boolean vertical, double at) {
		for (int i = 0; i < boxes.size(); i++) {
			Offset box = (Offset) boxes.get(i);
			double start = vertical ? box.x : box.y, end = start + (vertical ? box.width : box.height);
			// Strict bounds, so a segment lying on a box border does not meet that box.
			if (at > start && at < end)
				return true;
		}
		return false;
	}

	// the box of the innermost group holding both end nodes, null if that is no group node or
	// one of the ends itself
	private Offset group(LayoutGraph g, Edge edge) {
		o source = tree == null ? null : tree.b(edge.source()), target = tree == null ? null : tree.b(edge.target());
		if (source == null || target == null)
			return null;
		o common = y.h.g.b.b.c.e(source, target);
		// The segment is bounded only by a common group node with b() set that is neither end
		// itself.
		return common instanceof j && common != source && common != target && ((j) common).b()
				? g.getBounds(((j) common).node()) : null;
	}

	private static double across(Point p, boolean vertical) {
		return vertical ? p.x : p.y;
	}

	private static double along(Point p, boolean vertical) {
		return vertical ? p.y : p.x;
	}
}
