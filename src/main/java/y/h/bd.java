package y.h;

import y.b.db;
import y.b.e;
import y.b.i;
import y.b.y_2;
import y.j.n;

/**
 * A layout graph under the obfuscated member names; y.layout.LayoutGraph implements it.
 */
public abstract class bd extends e {
	// the box of a node: x, y, width, height, upper left corner, centre, and its layout
	public abstract double w(y_2 node);

	public abstract double p(y_2 node);

	public abstract double s(y_2 node);

	public abstract double z(y_2 node);

	public abstract n t(y_2 node);

	public abstract double u(y_2 node);

	public abstract double q(y_2 node);

	public abstract wb h(Object node);

	public wb y(y_2 node) {
		return h(node);
	}

	// the centre, and the box
	public abstract n r(y_2 node);

	public abstract y.j.l o(y_2 node);

	// moves the node to the centre given
	public abstract void c(y_2 node, n center);

	public abstract void c(y_2 node, double x, double y);

	// moves the node's centre to the point given
	public abstract void e(y_2 node, double centerX, double centerY);

	public abstract void b(y_2 node, n location);

	// gives the node the size
	public abstract void b(y_2 node, double width, double height);

	public void b(y_2 node, y.j.j size) {
		b(node, size.hh, size.gh);
	}

	// the node's width and height
	public abstract y.j.j v(y_2 node);

	// the path of an edge: end points relative to the node centres and absolute, and the bends
	public abstract n p(i edge);

	public abstract n w(i edge);

	public abstract n u(i edge);

	public abstract n q(i edge);

	public abstract void b(i edge, n sourcePoint);

	public abstract void d(i edge, n targetPoint);

	public abstract db r(i edge);

	public abstract s_2 s(i edge);

	public abstract void b(i edge, db points);

	// the bends as a path; setting them from a path; setting the absolute end points
	public abstract y.j.s t(i edge);

	public abstract void c(i edge, y.j.s bends);

	public abstract void c(i edge, n sourcePoint);

	public abstract void e(i edge, n targetPoint);

	// the layouts of the labels of an edge, the edge a label belongs to, and the layouts of the
	// labels of a node
	public abstract l_2[] i(Object edge);

	public abstract i b(l_2 label);

	public abstract rb[] j(y_2 node);

	// the path from the source end through the bends to the target end
	public abstract y.j.s v(i edge);

	public s_2 k(i edge) {
		return s(edge);
	}
}
