package y.view;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import y.b.i;
import y.layout.Bends;

/**
 * An edge realizer under the obfuscated names; graph.view.EdgeRealizer implements it. It is the
 * edge's path (y.layout.Bends): its end points relative to the node centres and its bends.
 */
public abstract class EdgeRealizer extends Bends {
	/**
	 * A single Color instance shared by all realizers; gd() always returns this same object.
	 */
	private static final Paint SELECTION_PAINT = new java.awt.Color(255, 153, 0);

	// the paint of the highlight under a selected edge, and the stroke of a plain line
	public static Paint gd() {
		return SELECTION_PAINT;
	}

	public static Stroke xc() {
		// Not cached here: each call asks LineType again.
		return graph.view.LineType.getLineType(1, (byte) 0);
	}

	// a copy, for another edge; binding it to its edge
	public abstract EdgeRealizer ce();

	public abstract void b(i edge);

	// told that the bends or the ends changed
	public abstract void zd();

	// the realizers of the source and the target node, and the source and the target end
	public abstract NodeRealizer xd();

	public abstract NodeRealizer qc();

	public abstract graph.view.Port oc();

	public abstract graph.view.Port wc();

	// the bends: count, one of them, the first, all; putting one back next to another (0 after
	// it, 1 before it), removing one; the segment a point lies on (1 the first); a new last one
	public abstract int mc();

	public abstract cf i(int index);

	public abstract cf ee();

	public abstract vc yc();

	public abstract void b(cf bend, cf reference, int direction);

	public abstract void c(cf bend);

	public abstract int k(double x, double y);

	public abstract cf l(double x, double y);

	// the arrows at the source and the target end, and where their tips are
	public abstract hb jd();

	public abstract hb od();

	public abstract void b(hb arrow);

	public abstract void d(hb arrow);

	public abstract Point2D zc();

	public abstract Point2D td();

	// the labels: count, one of them, adding, removing, removing by index, a new one not added
	// yet; the text of the first
	public abstract int ed();

	public abstract EdgeLabel k(int index);

	public abstract void c(EdgeLabel label);

	public abstract void b(EdgeLabel label);

	public abstract void j(int index);

	public abstract EdgeLabel ae();

	public abstract String sd();

	public abstract void d(String text);

	public abstract boolean md();

	public abstract void k(boolean selected);

	// the layer the edge is in
	public abstract byte tc();

	public abstract void f(byte layer);

	// grows the rectangle to hold the path; whether the path meets the rectangle
	public abstract void g(Rectangle2D r);

	public abstract boolean h(Rectangle2D r);

	// the line: its paint and stroke, and whether its bends are smoothed
	public abstract Paint ld();

	public abstract Stroke pd();

	public abstract boolean bd();

	// paints the edge, and reduced; the parts a painter paints: the labels, the ends of a selected
	// edge, the bends of a selected edge, the arrows, the border of the line
	public abstract void n(Graphics2D g);

	public abstract void p(Graphics2D g);

	public abstract void l(Graphics2D g);

	public abstract void m(Graphics2D g);

	public abstract void o(Graphics2D g);

	public abstract void r(Graphics2D g);

	public abstract void q(Graphics2D g);
}
