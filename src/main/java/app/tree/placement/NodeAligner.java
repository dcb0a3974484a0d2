package app.tree.placement;

import y.base.DataMap;
import y.base.DataSink;
import y.base.Node;
import y.layout.LayoutGraph;

/**
 * A placer that lines the children up: aligned, in a row below the parent; otherwise in a column
 * right of it.
 */
class NodeAligner implements Sequencer {
	private final boolean aligned;
	private final SubtreeRouter router;

	NodeAligner(boolean aligned) {
		this.aligned = aligned;
		// Both routers use the DEFAULT side; only the orientation differs between the row and the
		// column.
		this.router = aligned ? new SubtreeRouter(LoopGuard.Side.DEFAULT, LoopGuard.Orientation.HORIZONTAL)
				: new SubtreeRouter(LoopGuard.Side.DEFAULT, LoopGuard.Orientation.VERTICAL);
	}

	boolean isAligned() {
		return aligned;
	}

	/**
	 * All placing and routing is done by the router chosen in the constructor.
	 */
	public void placeNode(Node node, DataSink connectors) {
		router.placeNode(node, connectors);
	}

	public NodeSequencer.Extent routeEdge(DataMap shapes, DataMap connectors, LayoutGraph graph, Node node, byte connector) {
		return router.routeEdge(shapes, connectors, graph, node, connector);
	}
}
