package app.tree.placement;

import y.base.DataMap;
import y.base.DataSink;
import y.base.Node;
import y.layout.LayoutGraph;

/**
 * The placer used where no other is given: the children in a row, centred, below the parent
 * (mode 0), left of it (1), above it (2) or right of it (3), their edges over a bus.
 */
class DefaultSequencer implements Sequencer {
	/**
	 * This is indexed by mode, so the mode must be 0 to 3. Any other value throws
	 * ArrayIndexOutOfBoundsException in the constructor.
	 */
	private static final LoopGuard.Side[] SIDES = {LoopGuard.Side.DEFAULT, LoopGuard.Side.GROUP, LoopGuard.Side.MIDDLE, LoopGuard.Side.INNER};

	private final byte mode;
	private final SubtreeRouter router;

	DefaultSequencer() {
		this((byte) 0);
	}

	DefaultSequencer(byte mode) {
		this.mode = mode;
		this.router = new SubtreeRouter(SIDES[mode], LoopGuard.Orientation.HORIZONTAL);
	}

	byte getMode() {
		return mode;
	}

	/**
	 * All placing and routing is done by the router built for the mode.
	 */
	public void placeNode(Node node, DataSink connectors) {
		router.placeNode(node, connectors);
	}

	public NodeSequencer.Extent routeEdge(DataMap shapes, DataMap connectors, LayoutGraph graph, Node node, byte connector) {
		return router.routeEdge(shapes, connectors, graph, node, connector);
	}
}
