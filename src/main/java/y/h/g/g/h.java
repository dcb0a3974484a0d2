package y.h.g.g;

import java.util.Iterator;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.PointList;
import y.geom.Offset;
import y.geom.Point;
import y.h.ad;
import y.h.bd;
import y.h.db;
import y.h.r_2;
import y.h.g.e_2;
import y.layout.LayoutGraph;

/**
 * An orthogonal layout run. Its steps that place the nodes (c(g)), fix the shape (c(l)) and
 * compact (c(i)) run first where they are set. Then, unless the edges keep their paths (fb), it
 * routes every edge with two bends: sideways, along, sideways where its ends lie further apart
 * across than along, the other way round else, with the middle segment halfway between the ends
 * where the minimum first and last segment lengths allow. A self-loop, while dc is on, goes round
 * the upper right corner of its node at the node distance (q). The edges start and end at the
 * node centres, or where the routing state (b(s)) says they did while ac is on; the state also
 * gives the minimum segment lengths, d(lengths) those of the edges it has none for. The node
 * boxes take in the node labels while bc is on. Each edge that stands in for part of a split edge
 * has a middle node, which goes off the upper right corner of the box around the split edge's end
 * nodes, at the node distance. Then the steps that take out bends (b(h)), move inner segments
 * (b(f)) and keep them apart (b(c_2)) run while the time limit (i) has not passed, those that
 * place the edge labels (b(r), while yb is on) and put the split edges back (b(e)) in any case.
 * d(record) gives a record that gets a line for each step run.
 */
public class h extends ad {
	private p record;
	private int nodeDistance = 20;
	private e_2 lengths = new e_2();
	private boolean keepEnds;
	private y.h.g.b.c.s state;
	private long timeLimit = Long.MAX_VALUE;
	private y.h.g.b.c.h bends;
	private y.h.g.b.e restore;
	private y.h.g.b.f segments;
	private y.h.g.b.c_2 spacing;
	private y.h.g.b.c.r labels;
	private g placement;
	private l shape;
	private i compaction;
	private boolean nodeLabels;
	private boolean edgeLabels = true;
	private boolean loops = true;
	private boolean keepPaths;

	public void d(p runRecord) {
		record = runRecord;
	}

	public void q(int distance) {
		nodeDistance = distance;
	}

	public void d(e_2 segmentLengths) {
		lengths = segmentLengths;
	}

	public void ac(boolean keepEdgeEnds) {
		keepEnds = keepEdgeEnds;
	}

	public void b(y.h.g.b.c.s routingState) {
		state = routingState;
	}

	public void i(long milliseconds) {
		timeLimit = milliseconds;
	}

	public void b(y.h.g.b.c.h step) {
		bends = step;
	}

	public void b(y.h.g.b.e step) {
		restore = step;
	}

	public void b(y.h.g.b.f step) {
		segments = step;
	}

	public void b(y.h.g.b.c_2 step) {
		spacing = step;
	}

	public void b(y.h.g.b.c.r step) {
		labels = step;
	}

	public void c(g step) {
		placement = step;
	}

	public void c(l step) {
		shape = step;
	}

	public void c(i step) {
		compaction = step;
	}

	public void bc(boolean withNodeLabels) {
		nodeLabels = withNodeLabels;
	}

	public void yb(boolean withEdgeLabels) {
		edgeLabels = withEdgeLabels;
	}

	public void dc(boolean routeSelfLoops) {
		loops = routeSelfLoops;
	}

	public void fb(boolean keepEdgePaths) {
		keepPaths = keepEdgePaths;
	}

	public boolean bb(bd graph) {
		return true;
	}

	public void ab(bd graph) {
		LayoutGraph g = (LayoutGraph) graph;
		long start = System.currentTimeMillis();
		// Adding the limit to the start could overflow, so the sum is capped. The default limit
		// therefore means no deadline. Example: start 1000, limit 500 gives end 1500.
		long end = timeLimit > Long.MAX_VALUE - start ? Long.MAX_VALUE : start + timeLimit;
		// These three steps run before routing and ignore the time limit.
		run(placement, graph, "placement");
		run(shape, graph, "shape");
		run(compaction, graph, "compaction");
		if (!keepPaths) {
			// Without a state the iterator is null and the loop ends at once.
			for (Iterator it = state == null ? null : state.split().iterator(); it != null && it.hasNext();) {
				Edge split = (Edge) it.next();
				Offset around = union(box(g, split.source()), box(g, split.target()));
				// Middle nodes are placed before routing so the pieces' paths start from their new
				// centres. Example: union at x 0, width 100, y 50 with distance 20 gives (120,
				// 30).
				g.setCenter(state.fb(split).rf().w(), around.x + around.width + nodeDistance, around.y - nodeDistance);
			}
			for (EdgeCursor ec = g.edges(); ec.ok(); ec.next())
				route(g, ec.edge());
			if (record != null)
				record.j().add("routed " + g.edgeCount() + " edges");
		}
		// Each check reads the clock anew, so a step that runs past the limit skips the ones after
		// it. Labels and restore run regardless, so split edges always come back.
		if (System.currentTimeMillis() < end)
			run(bends, graph, "bends");
		if (System.currentTimeMillis() < end)
			run(segments, graph, "segments");
		if (System.currentTimeMillis() < end)
			run(spacing, graph, "spacing");
		if (edgeLabels)
			run(labels, graph, "labels");
		run(restore, graph, "restore");
	}

	private void run(ad step, bd graph, String name) {
		// A step left unset, or one that declines the graph, is skipped and gets no record line.
		if (step == null || !step.bb(graph))
			return;
		step.ab(graph);
		if (record != null)
			record.j().add(name);
	}

	private void route(LayoutGraph g, Edge edge) {
		Node source = edge.source(), target = edge.target();
		// ends holds offsets from the centres, the source first and the target second.
		y.j.n[] ends = keepEnds && state != null ? state.ends(edge) : null;
		Point from = new Point(g.getCenterX(source) + (ends == null ? 0 : ends[0].x),
				g.getCenterY(source) + (ends == null ? 0 : ends[0].y));
		Point to = new Point(g.getCenterX(target) + (ends == null ? 0 : ends[1].x),
				g.getCenterY(target) + (ends == null ? 0 : ends[1].y));
		Offset s = box(g, source), t = box(g, target);
		PointList path = new PointList();
		path.add(from);
		if (source == target) {
			// With self-loops off, the loop keeps its old path, since setPath is never reached.
			if (!loops)
				return;
			// Example: box x 0, width 40, y 0 and distance 20 give right 60 and top -20. The loop
			// goes out right, up above the box, then over to the end.
			double right = s.x + s.width + nodeDistance, top = s.y - nodeDistance;
			path.add(new Point(right, from.y));
			path.add(new Point(right, top));
			path.add(new Point(to.x, top));
		} else {
			// Lengths from the state win over the run's own for an edge they exist for.
			e_2 least = state != null && state.lengths(edge) != null ? state.lengths(edge) : lengths;
			// On a tie the edge starts sideways.
			boolean sideways = Math.abs(to.x - from.x) >= Math.abs(to.y - from.y);
			double middle = sideways ? middle(from.x, to.x, s.x, s.width, t.x, t.width, least)
					: middle(from.y, to.y, s.y, s.height, t.y, t.height, least);
			path.add(sideways ? new Point(middle, from.y) : new Point(from.x, middle));
			path.add(sideways ? new Point(middle, to.y) : new Point(to.x, middle));
		}
		path.add(to);
		g.setPath(edge, path);
	}

	// halfway between the ends, moved where needed to leave the minimum first and last segment
	// lengths beyond the node boxes, if there is room for both
	private static double middle(double from, double to, double sourceStart, double sourceSize, double targetStart,
			double targetSize, e_2 least) {
		// Example: source box 0 to 40, target 100 to 140, centres 20 and 120, both lengths 10.
		// This gives lo 50 and hi 90, and the middle of 70 is kept.
		double lo = from <= to ? sourceStart + sourceSize + least.b() : targetStart + targetSize + least.e();
		double hi = from <= to ? targetStart - least.e() : sourceStart - least.b();
		double middle = (from + to) / 2;
		// When the lengths leave no room between the boxes, the plain midpoint is kept.
		return lo <= hi ? Math.min(Math.max(middle, lo), hi) : middle;
	}

	// the node's box, with its labels while they are taken in
	private Offset box(LayoutGraph g, Node node) {
		Offset box = g.getBounds(node);
		// Labels widen the box only while bc is on and the graph holds the label map. The union
		// only grows the box.
		DataMap labels = nodeLabels ? g.getDataProvider(db.cf) : null;
		r_2[] list = labels == null ? null : (r_2[]) labels.get(node);
		for (int k = 0; list != null && k < list.length; k++)
			box = union(box, new Offset(list[k].qd(), list[k].vd(), list[k].od(), list[k].rd()));
		return box;
	}

	private static Offset union(Offset a, Offset b) {
		double x = Math.min(a.x, b.x), y = Math.min(a.y, b.y);
		return new Offset(x, y, Math.max(a.x + a.width, b.x + b.width) - x, Math.max(a.y + a.height, b.y + b.height) - y);
	}
}
