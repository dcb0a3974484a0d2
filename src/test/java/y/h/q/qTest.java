/*
 * Checks that the layerer q breaks cycles by reversing edges and returns the layer count. It also
 * checks that reversed edges are listed and stay turned in the graph, that parallel edges and
 * separate components are handled, and that with nj(true) an overridden cb picks the cheapest edge
 * of a long cycle.
 */
package y.h.q;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;

class qTest {

	@Test
	void aThreeCycleGetsThreeLayersAndOneReversedEdge() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		Edge ca = graph.createEdge(c, a);
		NodeMap layers = graph.createNodeMap();
		EdgeList reversed = new EdgeList();

		assertEquals(3, new q().b(graph, layers, reversed));
		assertEquals(1, reversed.size());
		assertSame(ca, reversed.first());
		// ca stays turned after layering: a is now its source, so the chain a, b, c takes layers
		// 0, 1, 2.
		assertSame(a, ca.source());
		assertEquals(0, layers.getInt(a));
		assertEquals(1, layers.getInt(b));
		assertEquals(2, layers.getInt(c));
	}

	@Test
	void theRecursiveBreakingKeepsTheEdgesRestoredFirstAndMergesParallelEdges() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		Edge ab = graph.createEdge(a, b);
		Edge ab2 = graph.createEdge(a, b);
		graph.createEdge(b, c);
		Edge ca = graph.createEdge(c, a);
		q layerer = new q();
		layerer.nj(true);
		EdgeList reversed = new EdgeList();

		assertEquals(3, layerer.b(graph, graph.createNodeMap(), reversed));
		// a->b counts twice, so the cycle is broken at b->c or c->a, never between a and b
		assertEquals(1, reversed.size());
		assertSame(ca, reversed.first());
		assertSame(a, ab.source());
		assertSame(a, ab2.source());
	}

	@Test
	void componentsAreLayeredApart() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node a = graph.createNode(), b = graph.createNode();
		Node c = graph.createNode(), d = graph.createNode(), e = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(c, d);
		graph.createEdge(d, e);
		NodeMap layers = graph.createNodeMap();

		// Both components start at layer 0. a->b needs 2 layers and c->d->e needs 3, so the result
		// is 3, with e on layer 2, and no node or edge is added or left behind.
		assertEquals(3, new q().b(graph, layers, new EdgeList()));
		assertEquals(0, layers.getInt(a));
		assertEquals(1, layers.getInt(b));
		assertEquals(2, layers.getInt(e));
		assertEquals(5, graph.nodeCount());
		assertEquals(3, graph.edgeCount());
	}

	@Test
	void onLargeGraphsTheCheapestEdgeOfACycleIsReversed() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node first = graph.createNode(), last = first;
		Edge cheap = null;
		// first plus 500 new nodes make 501 nodes. The 500 chain edges plus the closing edge make
		// a single cycle of 501 edges.
		for (int i = 0; i < 500; i++) {
			Node next = graph.createNode();
			Edge edge = graph.createEdge(last, next);
			if (i == 250)
				cheap = edge;
			last = next;
		}
		graph.createEdge(last, first);
		final Edge cheapest = cheap;
		q layerer = new q() {
			// The edge created at i == 250 costs 0.5 and every other edge costs 1, so it is the
			// one cheapest edge of the cycle.
			protected double cb(y.b.i edge) {
				return edge == cheapest ? 0.5 : 1;
			}
		};
		layerer.nj(true);
		EdgeList reversed = new EdgeList();

		// Reversing one edge turns the cycle into a path of 501 nodes, which gives 501 layers, and
		// that edge must be the cheap one.
		assertEquals(501, layerer.b(graph, graph.createNodeMap(), reversed));
		assertEquals(1, reversed.size());
		assertSame(cheap, reversed.first());
	}
}
