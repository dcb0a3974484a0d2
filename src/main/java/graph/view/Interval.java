package graph.view;

/**
 * A renderer that tells the order of the elements it paints: the detailed one, at and above the
 * view's paint detail threshold, and the simple one below it. Hit tests on the view follow it.
 */
public interface Interval extends GraphRenderer {
	// the orders painted in full and reduced (GraphPainter)
	RenderOrder getPrimaryOrder();

	RenderOrder getSecondaryOrder();

	/**
	 * Detailed maps to primary and simple to secondary unless an implementation overrides these.
	 */
	default ElementOrder getDetailedOrder() {
		return getPrimaryOrder();
	}

	default ElementOrder getSimpleOrder() {
		return getSecondaryOrder();
	}
}
