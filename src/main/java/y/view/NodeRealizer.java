package y.view;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import y.b.y_2;
import y.layout.NodeLayout;

/**
 * A node realizer under the obfuscated names; graph.view.NodeRealizer implements it. It is the
 * node's box (y.layout.NodeLayout), so layouters on a view graph move the realizers.
 */
public abstract class NodeRealizer extends NodeLayout {
	// read by loops as a guard; stays false
	public static boolean j;

	// a copy, for another node; binding it to its node
	public abstract NodeRealizer g();

	public abstract void b(y_2 node);

	// moves the centre, or the upper left corner, to the point; gives the box the size; moves it
	public abstract void f(double x, double y);

	public abstract void b(double x, double y);

	public abstract void c(double width, double height);

	public abstract void e(double dx, double dy);

	// the centre
	public abstract double n();

	public abstract double o();

	// whether the box lies in the rectangle
	public abstract boolean d(double x, double y, double width, double height);

	// grows the rectangle to hold the box; the same only when the realizer is in the layer; puts
	// it into the layer
	public abstract void b(Rectangle2D r);

	/**
	 * Compare b(Rectangle2D r): this one grows r only for a realizer in the given layer.
	 */
	public abstract void b(Rectangle2D r, byte layer);

	public abstract void b(byte layer);

	/**
	 * The paint order cd reads this for a node's selection, so selected nodes are put on top.
	 */
	public abstract boolean ab();

	public abstract void d(boolean selected);

	// the labels: count, one of them, adding, removing, removing by index, a new one not added yet;
	// the text of the first
	public abstract int r();

	/**
	 * bh walks the labels from index r() - 1 down to 0, so a label with a higher index is found
	 * before one with a lower index.
	 */
	public abstract NodeLabel f(int index);

	public abstract void c(NodeLabel label);

	public abstract void b(NodeLabel label);

	public abstract void e(int index);

	public abstract NodeLabel s();

	public abstract String db();

	public abstract void b(String text);

	// the ports: count, all, one of them, removing by index
	public abstract int jb();

	/**
	 * Its elements must be graph.view.NodePort, because bh casts each one to that type.
	 */
	public abstract Iterator fb();

	public abstract NodePort d(int index);

	public abstract void c(int index);

	// adds the port
	public abstract void e(NodePort port);

	// paints the node, and reduced
	public abstract void e(Graphics2D g);

	public abstract void f(Graphics2D g);
}
