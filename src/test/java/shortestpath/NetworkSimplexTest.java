/*
 * Checks NetworkSimplex.rank on small graphs. Every edge must span at least one rank, and weighted
 * edges pull their ends closer together. The method's return value is the number of ranks used,
 * and the rank map holds an int per node.
 */
package shortestpath;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Graph;
import y.base.Node2;
import y.base.NodeMap;
import y.util.Maps;

class NetworkSimplexTest {

	@Test
	void ranksKeepMinimumLengthsAndShortenHeavyEdges() {
		Graph graph = new Graph();
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		graph.createEdge(a, c);
		NodeMap rank = Maps.createObjectMap(new Integer[3]);
		// With null weights, b must sit between a and c, so the ranks 0, 1, 2 give 3 ranks. The
		// edge a->c then spans 2.
		assertEquals(3, new NetworkSimplex().rank(graph, rank, null, null));
		assertEquals(0, rank.getInt(a));
		assertEquals(1, rank.getInt(b));
		assertEquals(2, rank.getInt(c));
	}

	@Test
	void exchangesATreeEdgeToShortenAHeavyEdge() {
		// a->b->c->d, a->x and x->d of weight 2: the first tight tree has x at rank 1; moving x next
		// to d saves one unit of the heavy edge's length
		Graph graph = new Graph();
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode(), d = graph.createNode();
		Node2 x = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		graph.createEdge(c, d);
		graph.createEdge(a, x);
		graph.createEdge(x, d);
		NodeMap rank = Maps.createObjectMap(new Integer[5]);
		// The weights in edge order are ab, bc, cd and ax at 1 and xd at 2. With x on rank 1 the
		// cost is 1 + 2 * 2 = 5. With x on rank 2 it is 2 + 2 * 1 = 4, so x moves to 2 while d
		// stays at 3.
		assertEquals(4, new NetworkSimplex().rank(graph, rank, Maps.createEdgeDoubleMap(new double[] {1, 1, 1, 1, 2}), null));
		assertEquals(0, rank.getInt(a));
		assertEquals(3, rank.getInt(d));
		assertEquals(2, rank.getInt(x));
	}

	@Test
	void oneNodeGetsRankZeroAndNoNodesNoRanks() {
		Graph graph = new Graph();
		NodeMap rank = Maps.createObjectMap(new Integer[1]);
		// An empty graph gives 0 ranks. After one node is added, the same map receives rank 0 for
		// it, and the count is 1.
		assertEquals(0, new NetworkSimplex().rank(graph, rank, null, null));
		Node2 a = graph.createNode();
		assertEquals(1, new NetworkSimplex().rank(graph, rank, null, null));
		assertEquals(0, rank.getInt(a));
	}
}
