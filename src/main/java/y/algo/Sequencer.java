package y.algo;

import y.base.Cursor;
import y.base.Graph;

/**
 * Orders the nodes of a graph, as for a circle.
 */
public interface Sequencer {
	Cursor sequenceNodes(Graph graph);

	/**
	 * Gives the same cursor as sequenceNodes, so implementors supply only that one.
	 */
	default Cursor sequence(Graph graph) {
		return sequenceNodes(graph);
	}
}
