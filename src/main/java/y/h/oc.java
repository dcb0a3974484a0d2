package y.h;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.j.n;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;

/**
 * The layout helpers under the obfuscated names: b(path) makes a path straight between the node
 * centres, b(graph, nodes, edges, ...) gives their bounds, c(graph, nodes, dx, dy) moves the
 * nodes by dx, dy, c(path, source, target, offset) gives the part of a path outside its nodes.
 */
public class oc {
	private oc() {
	}

	public static void b(s_2 path) {
		LayoutTool.resetPath((Bends) path);
	}

	// the box around the nodes and edges, see LayoutTool.getBoundingBox
	public static Rectangle2D b(bd graph, y.b.f nodes, y.b.ab edges, boolean nodeLabels, boolean edgeLabels,
			boolean paths) {
		return LayoutTool.getBoundingBox((LayoutGraph) graph, (Cursor) nodes, (EdgeCursor) edges, nodeLabels, edgeLabels, paths);
	}

	// the box around the nodes
	public static Rectangle2D b(bd graph, y.b.f nodes) {
		// An empty edge cursor and no labels or paths, so only the node boxes count.
		return LayoutTool.getBoundingBox((LayoutGraph) graph, (Cursor) nodes, new y.base.EdgeList().edges(), false, false,
				false);
	}

	public static void c(bd graph, y.b.f nodes, double dx, double dy) {
		// Consumes the cursor: it ends at its end, so pass a fresh one to move the same nodes
		// again.
		for (; nodes.d(); nodes.c())
			graph.c(nodes.j(), graph.w(nodes.j()) + dx, graph.p(nodes.j()) + dy);
	}

	/**
	 * The absolute path of an edge from where it leaves its source node to where it reaches its
	 * target node: the leading points inside the source box and the trailing points inside the
	 * target box, both boxes grown by offset on each side, are cut off at the box borders. Empty
	 * when no part of the path lies outside both boxes (for example when the nodes overlap).
	 */
	public static y.j.s c(s_2 path, wb source, wb target, double offset) {
		ArrayList points = new ArrayList();
		// Absolute source end: box corner plus half the size is the centre, plus the relative end
		// point. Example: x 10, width 20, offset 3 gives 23.
		points.add(new n(source.d() + source.c() / 2 + path.jc().b, source.b() + source.e() / 2 + path.jc().e));
		for (int i = 0; i < path.ic(); i++)
			points.add(path.h(i));
		points.add(new n(target.d() + target.c() / 2 + path.kc().b, target.b() + target.e() / 2 + path.kc().e));
		// Boxes as {minX, minY, maxX, maxY}, grown by offset; points on a border count as inside.
		double[] sourceBox = {source.d() - offset, source.b() - offset, source.d() + source.c() + offset, source.b() + source.e() + offset};
		double[] targetBox = {target.d() - offset, target.b() - offset, target.d() + target.c() + offset, target.b() + target.e() + offset};
		int last = points.size() - 1;
		// the first point outside the source box and the last one outside the target box
		int first = 0;
		// first reaches last + 1 when every point lies in the source box.
		while (first <= last && inside(sourceBox, (n) points.get(first)))
			first++;
		int end = last;
		// end falls to -1 when every point lies in the target box.
		while (end >= 0 && inside(targetBox, (n) points.get(end)))
			end--;
		ArrayList clipped = new ArrayList();
		// Nothing lies outside both boxes, or the source-side cut comes after the target-side one.
		if (first > last || end < 0 || first > end + 1)
			return new y.j.s(clipped);
		// A first point already outside is kept as is; otherwise cut where the segment leaves the
		// source box.
		n start = first == 0 ? (n) points.get(0) : exit(sourceBox, (n) points.get(first - 1), (n) points.get(first));
		// exit runs from the point inside the target box outwards, so it gives the crossing on the
		// target border.
		n stop = end == last ? (n) points.get(last) : exit(targetBox, (n) points.get(end + 1), (n) points.get(end));
		if (first == end + 1) {
			// both cuts lie on the segment from p to q: the path must leave the source box before
			// it reaches the target box
			n p = (n) points.get(end), q = (n) points.get(first);
			// A negative dot product means stop comes before start along p to q. Example: p (0,0),
			// q (10,0), start x 6, stop x 4 gives -20, so empty.
			if ((stop.b - start.b) * (q.b - p.b) + (stop.e - start.e) * (q.e - p.e) < 0)
				return new y.j.s(clipped);
		}
		clipped.add(start);
		// subList's end is exclusive, so end + 1 keeps points[end]; when first == end + 1 it adds
		// nothing.
		clipped.addAll(points.subList(first, end + 1));
		clipped.add(stop);
		return new y.j.s(clipped);
	}

	private static boolean inside(double[] box, n p) {
		return p.b >= box[0] && p.b <= box[2] && p.e >= box[1] && p.e <= box[3];
	}

	// where the segment from p, inside the box, to q leaves it
	private static n exit(double[] box, n p, n q) {
		double dx = q.b - p.b, dy = q.e - p.e;
		double t = 1;
		// Per axis, the fraction of the segment at which it meets the far border; the smallest
		// wins. t starts at 1, so the result never passes q. Example: p (0,0), q (10,5), max
		// (4,4): 0.4 and 0.8 give (4,2).
		if (dx != 0)
			t = Math.min(t, ((dx > 0 ? box[2] : box[0]) - p.b) / dx);
		if (dy != 0)
			t = Math.min(t, ((dy > 0 ? box[3] : box[1]) - p.e) / dy);
		return new n(p.b + t * dx, p.e + t * dy);
	}
}
