package y.h.hierarchic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.NodeList2;
import y.util.ObjectIntMapper;

/**
 * Splits the edges of a graph whose nodes lie in a row, the spine, into two pages: set1 above the
 * spine and set2 below it, so that no two edges on one page cross. Two edges cross when one end of
 * one lies strictly between the ends of the other and its other end outside them. Edges between
 * neighbours on the spine lie on it and go to neither page. The edges are placed by falling rank,
 * then by rising span, on the first page they fit on; an edge that fits on neither is a planar
 * edge and is hidden from the graph.
 */
public class EdgeSetBuilder {
	private final Graph graph;
	private final ObjectIntMapper ranks;
	private final ArrayList set1 = new ArrayList();
	private final ArrayList set2 = new ArrayList();
	private EdgeList planarEdges = new EdgeList();

	public EdgeSetBuilder(Graph graph, ObjectIntMapper ranks) {
		this.graph = graph;
		this.ranks = ranks;
	}

	/**
	 * Splits the edges anew; the order is the spine, and positions holds, at its index, the position
	 * of each node on it.
	 */
	public void build(NodeList2 order, final int[] positions) {
		set1.clear();
		set2.clear();
		// A new list rather than a cleared one, so a list handed out earlier keeps its edges.
		planarEdges = new EdgeList();
		// the edges by the position of their left end
		LinkedHashSet edges = new LinkedHashSet();
		for (Cursor c = order.nodes(); c.ok(); c.next())
			for (EdgeCursor ec = c.node().edges(); ec.ok(); ec.next())
				if (positions[ec.edge().opposite(c.node()).index()] >= positions[c.node().index()])
					edges.add(ec.edge());
		Object[] sorted = edges.toArray();
		Arrays.sort(sorted, new Comparator() {
			public int compare(Object a, Object b) {
				// Higher rank comes first, then shorter span. The object sort is stable, so ties
				// keep spine order.
				int byRank = ranks.rank(b) - ranks.rank(a);
				return byRank != 0 ? byRank : span((Edge) a, positions) - span((Edge) b, positions);
			}
		});
		for (int i = 0; i < sorted.length; i++) {
			Edge edge = (Edge) sorted[i];
			// Span 0 or 1 covers self-loops and neighbour edges, which cross nothing.
			if (span(edge, positions) <= 1)
				continue;
			if (fits(edge, set1, positions)) {
				set1.add(edge);
			} else if (fits(edge, set2, positions)) {
				set2.add(edge);
			} else {
				planarEdges.add(edge);
				// This changes the given graph, and a later build does not unhide these edges nor
				// see them.
				graph.hideEdge(edge);
			}
		}
	}

	public ArrayList getSet1() {
		return set1;
	}

	public ArrayList getSet2() {
		return set2;
	}

	public EdgeList getPlanarEdges() {
		return planarEdges;
	}

	private static int span(Edge edge, int[] positions) {
		return Math.abs(positions[edge.target().index()] - positions[edge.source().index()]);
	}

	private static boolean fits(Edge edge, ArrayList page, int[] positions) {
		for (int i = 0; i < page.size(); i++)
			if (cross(edge, (Edge) page.get(i), positions))
				return false;
		return true;
	}

	private static boolean cross(Edge e1, Edge e2, int[] positions) {
		int a = left(e1, positions), b = right(e1, positions);
		int c = left(e2, positions), d = right(e2, positions);
		// Comparisons are strict, so edges sharing an end, or nested, do not cross. Example: 1-4
		// and 2-6 cross, while 1-4 and 4-6 do not.
		return a < c && c < b && b < d || c < a && a < d && d < b;
	}

	private static int left(Edge edge, int[] positions) {
		return Math.min(positions[edge.source().index()], positions[edge.target().index()]);
	}

	private static int right(Edge edge, int[] positions) {
		return Math.max(positions[edge.source().index()], positions[edge.target().index()]);
	}
}
