package y.layout.planar.cluster;

import y.base.Edge;

/**
 * Told by a planar embedding of the edges it puts in and takes out; each method does nothing
 * unless overridden.
 */
public interface ClusterListener {
	// the edge was given a new reverse
	default void edgeInserted(Edge edge, Edge reverse) {
	}

	// the edge was taken out of the graph and the embedding
	default void edgeRemoved(Edge edge) {
	}
}
