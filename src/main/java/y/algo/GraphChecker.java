package y.algo;

import y.base.EdgeMap;
import y.base.EdgeCursor;
import y.base.Graph;
import y.util.Maps;

/**
 * Tests of graph properties.
 */
public class GraphChecker {
	private GraphChecker() {
	}

	// whether the graph has a directed cycle; a self-loop is one
	public static boolean isCyclic(Graph graph) {
		EdgeMap cycleEdges = Maps.createEdgeMap();
		CycleDetector.findCycleEdges(graph, cycleEdges);
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			if (cycleEdges.getBool(ec.edge()))
				return true;
		return false;
	}
}
