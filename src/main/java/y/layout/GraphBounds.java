package y.layout;

import java.awt.geom.Rectangle2D;

import y.base.NodeCursor;

/**
 * The box around nodes, under the name the circular layouters use.
 */
public class GraphBounds {
	private GraphBounds() {
	}

	public static Rectangle2D boundsOf(LayoutGraph graph, NodeCursor nodes) {
		// Forwards to LayoutUtils.getBounds, so a change there changes this too.
		return LayoutUtils.getBounds(graph, nodes);
	}
}
