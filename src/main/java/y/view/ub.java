package y.view;

import java.awt.Graphics2D;

/**
 * Paints a view graph: b with the elements' full painting (NodeRealizer.e, EdgeRealizer.n), c
 * with their reduced painting (NodeRealizer.f, EdgeRealizer.p).
 */
public interface ub {
	void b(Graphics2D g, kd view);

	void c(Graphics2D g, kd view);
}
