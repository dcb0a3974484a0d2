package app.circular;

import y.algo.Sequencer;
import y.base.Cursor;
import y.base.Graph;

/**
 * Orders the nodes as the graph holds them.
 */
class DefaultSequencer implements Sequencer {
	public Cursor sequenceNodes(Graph graph) {
		// No sorting: nodes come in the graph's own order.
		return graph.nodes();
	}
}
