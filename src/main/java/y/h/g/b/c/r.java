package y.h.g.b.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import y.base.Edge;
import y.base.EdgeCursor;
import y.geom.Offset;
import y.geom.Point;
import y.h.ad;
import y.h.bd;
import y.h.r_2;
import y.layout.LayoutGraph;

/**
 * The step of an orthogonal routing that puts the labels of the edges on their paths (labels
 * gives edge -> its list of r_2), each with its centre on the path: those that belong at the
 * source end one after the other from where the path leaves the source node, those at the target
 * end back from where it reaches the target node, the centre ones around the middle between.
 * b(list) gives a list that gets a line for each label placed.
 */
public class r extends ad {
	private final y.b.l labels;
	private List record;

	public r(y.b.l labels) {
		this.labels = labels;
	}

	public void b(List placed) {
		record = placed;
	}

	public boolean bb(bd graph) {
		return true;
	}

	public void ab(bd graph) {
		LayoutGraph g = (LayoutGraph) graph;
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
			ArrayList list = (ArrayList) labels.e(ec.edge());
			if (list != null)
				place(g, ec.edge(), list);
		}
	}

	private void place(LayoutGraph g, Edge edge, ArrayList list) {
		ArrayList path = new ArrayList(g.getPath(edge));
		double length = 0, centre = 0;
		for (int i = 1; i < path.size(); i++)
			length += distance((Point) path.get(i - 1), (Point) path.get(i));
		double atSource = inside(path, g.getBounds(edge.source()));
		Collections.reverse(path);
		double atTarget = inside(path, g.getBounds(edge.target()));
		Collections.reverse(path);
		for (Iterator it = list.iterator(); it.hasNext();) {
			r_2 label = (r_2) it.next();
			if (label.td().id())
				centre += extent(label);
		}
		centre = (atSource + length - atTarget - centre) / 2;
		for (Iterator it = list.iterator(); it.hasNext();) {
			r_2 label = (r_2) it.next();
			double extent = extent(label), at;
			if (label.td().id()) {
				at = centre + extent / 2;
				centre += extent;
			} else if (label.td().cd()) {
				at = atSource + extent / 2;
				atSource += extent;
			} else {
				at = length - atTarget - extent / 2;
				atTarget += extent;
			}
			Point p = pointAt(path, at);
			label.i(p.x - label.od() / 2, p.y - label.rd() / 2);
			if (record != null)
				record.add("label of " + edge + " at " + p);
		}
	}

	// how far the path runs inside the box from its start
	private static double inside(ArrayList path, Offset box) {
		double run = 0;
		for (int i = 1; i < path.size(); i++) {
			Point a = (Point) path.get(i - 1), b = (Point) path.get(i);
			if (!box.contains(a))
				break;
			// the share of the segment up to where it leaves the box
			double share = 1;
			if (b.x != a.x)
				share = Math.min(share, ((b.x > a.x ? box.x + box.width : box.x) - a.x) / (b.x - a.x));
			if (b.y != a.y)
				share = Math.min(share, ((b.y > a.y ? box.y + box.height : box.y) - a.y) / (b.y - a.y));
			run += share * distance(a, b);
			if (share < 1)
				break;
		}
		return run;
	}

	// the room a label takes along the path
	private static double extent(r_2 label) {
		return Math.max(label.od(), label.rd());
	}

	// the point the distance along the path from its start, the ends for distances beyond them
	private static Point pointAt(ArrayList path, double at) {
		for (int i = 1; i < path.size(); i++) {
			Point a = (Point) path.get(i - 1), b = (Point) path.get(i);
			double d = distance(a, b);
			if (at <= d && d > 0) {
				double f = Math.max(0, at) / d;
				return new Point(a.x + f * (b.x - a.x), a.y + f * (b.y - a.y));
			}
			at -= d;
		}
		return (Point) path.get(path.size() - 1);
	}

	private static double distance(Point a, Point b) {
		return Math.hypot(b.x - a.x, b.y - a.y);
	}
}
