/*
 * Registers layer constraints through a factory created for the graph, then runs
 * ConstraintLayerer.doLayering. It writes each node's layer into a node map, returns the number of
 * layers and adds to a list the edges it takes as reversed. The tests cover a greater-equal
 * constraint, an equal constraint, a cycle of constraints, a node forced to the top, and a plain
 * cycle of edges with no constraints.
 */
package layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeList;
import y.base.Node2;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;

class ConstraintLayererTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	/**
	 * Shared by both graphs in the first test; each doLayering call writes the layers of the graph
	 * it is given.
	 */
	private final NodeMap layers = graph.createNodeMap();
	private final EdgeList reversed = new EdgeList();

	@Test
	void greaterEqualPutsTheOtherNodeBelowAndEqualKeepsBothInOneLayer() {
		Node2 a = graph.createNode(), b = graph.createNode();
		// With no edge between them, the constraint alone puts a in layer 0 and b in layer 1,
		// giving two layers.
		ConstraintLayerer.createFactory(graph).addGreaterEqual(a, b);
		assertEquals(2, new ConstraintLayerer().doLayering(graph, layers, reversed));
		assertEquals(0, layers.getInt(a));
		assertEquals(1, layers.getInt(b));

		DefaultLayoutGraph pair = new DefaultLayoutGraph();
		Node2 c = pair.createNode(), d = pair.createNode();
		// An equal constraint keeps c and d together in layer 0, so there is one layer.
		ConstraintLayerer.createFactory(pair).addEqual(c, d);
		assertEquals(1, new ConstraintLayerer().doLayering(pair, layers, reversed));
		assertEquals(0, layers.getInt(c));
		assertEquals(0, layers.getInt(d));
	}

	@Test
	void circularConstraintsAreRejected() {
		Node2 a = graph.createNode(), b = graph.createNode();
		ConstraintLayerer.ConstraintFactory factory = ConstraintLayerer.createFactory(graph);
		factory.addGreaterEqual(a, b);
		// Each constraint demands the other, so doLayering throws with the exact message checked
		// below.
		factory.addGreaterEqual(b, a);
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new ConstraintLayerer().doLayering(graph, layers, reversed));
		assertEquals("Circular constraints detected", e.getMessage());
	}

	@Test
	void aTopNodeGoesAboveItsPredecessorsAndTheirEdgesAreReported() {
		// a->b->c with c on top: c, then a, then b; the edge b->c runs upward
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.createEdge(a, b);
		Edge bc = graph.createEdge(b, c);
		// c is placed in layer 0; a and b then follow their edge a->b into layers 1 and 2.
		ConstraintLayerer.createFactory(graph).addLayer(c);
		assertEquals(3, new ConstraintLayerer().doLayering(graph, layers, reversed));
		assertEquals(0, layers.getInt(c));
		assertEquals(1, layers.getInt(a));
		assertEquals(2, layers.getInt(b));
		assertEquals(1, reversed.size());
		// b in layer 2 lies below c in layer 0, so bc is the only edge listed as reversed.
		assertSame(bc, reversed.first());
	}

	@Test
	void withoutConstraintsACycleIsBrokenByReversingOneEdge() {
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		Edge ca = graph.createEdge(c, a);
		// The cycle a->b->c->a is broken at ca, leaving a, b, c in layers 0, 1, 2.
		assertEquals(3, new ConstraintLayerer().doLayering(graph, layers, reversed));
		assertEquals(0, layers.getInt(a));
		assertEquals(1, layers.getInt(b));
		assertEquals(2, layers.getInt(c));
		assertSame(ca, reversed.first());
		// ca is listed as reversed but still has a as its source, so the edge in the graph keeps
		// its direction.
		assertSame(a, ca.source());
	}
}
