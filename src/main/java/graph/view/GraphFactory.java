package graph.view;

import y.base.Graph;

/**
 * Makes the graph that stands for a piece of data; subclasses make its nodes with their realizers.
 */
public class GraphFactory {
	// a new, empty view graph
	public Graph createGraph(Object data) {
		// The data is not used here; every call gives a new, separate graph.
		return new GraphView();
	}
}
