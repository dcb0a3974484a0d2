package y.layout.balloon;

import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;

/**
 * Routes the edges of a tree drawing.
 */
public class BalloonRouter implements Layouter {
	// each edge a straight line between the centres of its nodes
	public static final int DEFAULT_MODE = 0;

	public BalloonRouter(int mode) {
		// Only mode 0 is accepted; any other mode fails at construction, not while routing.
		if (mode != DEFAULT_MODE)
			throw new IllegalArgumentException("Unknown mode: " + mode);
	}

	public void route(LayoutGraph graph) {
		LayoutTool.resetPaths(graph);
	}

	/**
	 * Any graph is taken, an empty one included.
	 */
	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		route(graph);
	}
}
