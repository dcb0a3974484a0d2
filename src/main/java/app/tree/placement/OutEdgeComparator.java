package app.tree.placement;

import java.util.Comparator;

import y.base.Edge;
import y.layout.LayoutGraph;

/**
 * Orders out-edges by the current x of their targets' centres, so that a layout keeps the children
 * in their left-to-right order.
 */
class OutEdgeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		Edge e1 = (Edge) o1;
		Edge e2 = (Edge) o2;
		// The graph is taken from the first edge, so both edges must lie in the same LayoutGraph;
		// equal centre x values compare as equal.
		LayoutGraph graph = (LayoutGraph) e1.getGraph();
		return Double.compare(graph.getCenterX(e1.target()), graph.getCenterX(e2.target()));
	}
}
