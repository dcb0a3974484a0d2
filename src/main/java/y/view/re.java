package y.view;

/**
 * A view that shows a view graph: c() repaints it, b(x, y, w, h) repaints the part of the graph
 * in the rectangle.
 */
public interface re {
	/**
	 * This repaints the whole graph; the rectangle form repaints only a part.
	 */
	void c();

	void b(double x, double y, double width, double height);
}
