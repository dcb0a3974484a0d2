package y.layout;

import java.util.HashMap;

/**
 * A layout graph that keeps the boxes and paths itself. A new node is 30 x 30 at (0,0); a new edge
 * runs straight between the centres of its nodes.
 */
public class DefaultLayoutGraph extends LayoutGraph {
	private final HashMap nodeLayouts = new HashMap();
	private final HashMap edgeLayouts = new HashMap();

	public DefaultLayoutGraph() {
	}

	public NodeLayout getNodeLayout(Object node) {
		// An unknown node gets a fresh layout stored for it, so this never returns null.
		return (NodeLayout) nodeLayouts.computeIfAbsent(node, k -> new NodeLayout());
	}

	public Bends getEdgeLayout(Object edge) {
		// The same holds for edges: a first request adds a new Bends.
		return (Bends) edgeLayouts.computeIfAbsent(edge, k -> new Bends());
	}
}
