package y.h;

import y.b.db;
import y.b.e;
import y.b.i;
import y.b.y_2;
import y.j.n;

/**
 * A layout graph under the obfuscated member names; y.layout.LayoutGraph implements it, and so
 * does a graph that keeps its own node and edge layouts (y(node), s(edge)): the other members are
 * worked out from those.
 */
public abstract class bd extends e {
	protected bd() {
	}

	// a copy of the nodes the cursor gives and the edges between them
	protected bd(e graph, y.b.h nodes) {
		super(graph, nodes);
	}

	// the box of a node: x, y, width, height, upper left corner, centre, and its layout
	public abstract double w(y_2 node);

	public abstract double p(y_2 node);

	public abstract double s(y_2 node);

	public abstract double z(y_2 node);

	/**
	 * The upper left corner from w and p, as a new n on each call.
	 */
	public n t(y_2 node) {
		return new n(w(node), p(node));
	}

	public abstract double u(y_2 node);

	public abstract double q(y_2 node);

	public wb h(Object node) {
		return y((y_2) node);
	}

	public abstract wb y(y_2 node);

	// the centre, and the box
	public n r(y_2 node) {
		return new n(u(node), q(node));
	}

	public y.j.l o(y_2 node) {
		return new y.j.l(w(node), p(node), s(node), z(node));
	}

	// moves the node to the centre given
	public void c(y_2 node, n center) {
		e(node, center.x, center.y);
	}

	public abstract void c(y_2 node, double x, double y);

	// moves the node's centre to the point given
	public abstract void e(y_2 node, double centerX, double centerY);

	/**
	 * Sets the upper left corner through c(node, x, y), not the centre.
	 */
	public void b(y_2 node, n location) {
		c(node, location.x, location.y);
	}

	// gives the node the size
	public abstract void b(y_2 node, double width, double height);

	public void b(y_2 node, y.j.j size) {
		b(node, size.hh, size.gh);
	}

	// the node's width and height
	public y.j.j v(y_2 node) {
		// Width goes in hh and height in gh.
		return new y.j.j(s(node), z(node));
	}

	// the path of an edge: end points relative to the node centres and absolute, and the bends
	public n p(i edge) {
		return s(edge).jc();
	}

	public n w(i edge) {
		return s(edge).kc();
	}

	public n u(i edge) {
		// edge.y() is the source and edge.w() the target; the offset is added to that node's
		// centre. E.g. centre (100, 50) and offset (10, -5) give (110, 45).
		n p = p(edge);
		return new n(u(edge.y()) + p.x, q(edge.y()) + p.y);
	}

	public n q(i edge) {
		n p = w(edge);
		return new n(u(edge.w()) + p.x, q(edge.w()) + p.y);
	}

	public void b(i edge, n sourcePoint) {
		s(edge).b(sourcePoint);
	}

	public void d(i edge, n targetPoint) {
		s(edge).c(targetPoint);
	}

	public db r(i edge) {
		// The bends in path order, copied into a new list.
		s_2 path = s(edge);
		db points = new db();
		for (int k = 0; k < path.ic(); k++)
			points.add(path.h(k));
		return points;
	}

	public abstract s_2 s(i edge);

	public void b(i edge, db points) {
		s_2 path = s(edge);
		path.hc();
		for (java.util.Iterator it = points.iterator(); it.hasNext();) {
			n p = (n) it.next();
			path.j(p.x, p.y);
		}
	}

	// the bends as a path; setting them from a path; setting the absolute end points
	public y.j.s t(i edge) {
		return new y.j.s(r(edge));
	}

	public void c(i edge, y.j.s bends) {
		db points = new db();
		points.addAll(bends.c());
		b(edge, points);
	}

	public void c(i edge, n sourcePoint) {
		// Inverse of u(edge): it subtracts the source centre, so (110, 45) with centre (100, 50)
		// stores (10, -5).
		b(edge, new n(sourcePoint.x - u(edge.y()), sourcePoint.y - q(edge.y())));
	}

	public void e(i edge, n targetPoint) {
		d(edge, new n(targetPoint.x - u(edge.w()), targetPoint.y - q(edge.w())));
	}

	// the layouts of the labels of an edge, given under LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY
	public l_2[] i(Object edge) {
		y.base.DataMap labels = c(y.layout.LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
		Object list = labels == null ? null : labels.get(edge);
		// No map or no entry gives an empty array, never null.
		return list == null ? new y.layout.EdgeLabelLayout[0] : (l_2[]) list;
	}

	// the edge the label belongs to, or null
	public i b(l_2 label) {
		// Searches the labels of every edge, matching by equals; the first edge holding the label
		// wins.
		for (y.b.ab c = f(); c.d(); c.c())
			if (java.util.Arrays.asList(i((Object) c.l())).contains(label))
				return c.l();
		return null;
	}

	// the layouts of the labels of a node, given under LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY
	public rb[] j(y_2 node) {
		y.base.DataMap labels = c(y.layout.LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
		Object list = labels == null ? null : labels.get(node);
		return list == null ? new y.layout.LabelSpec[0] : (rb[]) list;
	}

	// the path from the source end through the bends to the target end
	public y.j.s v(i edge) {
		db points = r(edge);
		// r(edge) gives a new list, so adding the ends here leaves the bends unchanged.
		points.add(0, u(edge));
		points.add(q(edge));
		return new y.j.s(points);
	}

	public s_2 k(i edge) {
		return s(edge);
	}
}
