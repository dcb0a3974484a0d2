package y.layout;

import java.awt.geom.Rectangle2D;

import y.algo.GraphConnectivity;
import y.base.Graph;
import y.base.NodeCursor;

/**
 * Helpers the layouters share.
 */
public class LayoutUtils {
	protected LayoutUtils() {
	}

	// readies the graph for a layouter that moves the nodes only: the edges run straight
	public static void prepare(LayoutGraph graph) {
		LayoutTool.resetPaths(graph);
	}

	// the box around the nodes of the cursor, from its position to its end
	public static Rectangle2D getBounds(LayoutGraph graph, NodeCursor nodes) {
		Rectangle2D box = null;
		// Reads the cursor from where it stands and leaves it at its end.
		for (; nodes.ok(); nodes.next()) {
			Rectangle2D r = new Rectangle2D.Double(graph.getX(nodes.node()), graph.getY(nodes.node()),
					graph.getWidth(nodes.node()), graph.getHeight(nodes.node()));
			if (box == null)
				box = r;
			else
				box.add(r);
		}
		return box == null ? new Rectangle2D.Double() : box;
	}

	// whether the graph, its edge directions ignored, has no cycle: each component is a tree
	public static boolean isTreeLike(Graph graph) {
		// A forest has edges = nodes - components. 5 nodes in 2 components with 3 edges gives
		// true; one more edge, or a self-loop, makes it false.
		return graph.edgeCount() == graph.nodeCount() - GraphConnectivity.connectedComponents(graph, graph.createNodeMap());
	}
}
