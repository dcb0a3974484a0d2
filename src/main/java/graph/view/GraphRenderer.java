package graph.view;

import java.awt.Graphics2D;

/**
 * Paints a graph view (GraphPainter).
 */
public interface GraphRenderer {
	/**
	 * GraphContext calls this with graphics already scaled and translated to world coordinates.
	 */
	void paint(Graphics2D g, GraphView view);
}
