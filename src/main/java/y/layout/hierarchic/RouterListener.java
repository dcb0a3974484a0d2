package y.layout.hierarchic;

import y.base.Edge;

/**
 * Told by a Layouter of the edges it splits.
 */
public interface RouterListener {
	// the edge was split into the parts, given from its source to its target
	void distributeRoutes(Edge edge, Edge[] parts);
}
