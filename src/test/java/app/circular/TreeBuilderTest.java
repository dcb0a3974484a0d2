/*
 * Tests TreeBuilder.sequenceNodes, whose cursor cyclicOrder drains and checks as a cycle through
 * all nodes: each node once, with an edge between each pair of neighbours, including last to
 * first. The tests also check that the graph's edges are the same afterwards.
 */
package app.circular;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import y.base.Cursor;
import y.base.Edge;
import y.base.Graph;
import y.base.Node2;

class TreeBuilderTest {
	private final Graph graph = new Graph();

	private Node2[] cycle(int n) {
		Node2[] nodes = new Node2[n];
		for (int i = 0; i < n; i++)
			nodes[i] = graph.createNode();
		for (int i = 0; i < n; i++)
			graph.createEdge(nodes[i], nodes[(i + 1) % n]);
		return nodes;
	}

	// the order, checked to hold each node once with an edge between each two cyclic neighbours
	private List<Node2> cyclicOrder(Cursor c) {
		List<Node2> order = new ArrayList<>();
		for (; c.ok(); c.next())
			order.add(c.node());
		assertEquals(graph.nodeCount(), order.size());
		assertEquals(order.size(), order.stream().distinct().count());
		for (int i = 0; i < order.size(); i++)
			assertNotNull(order.get(i).getEdge(order.get((i + 1) % order.size())));
		return order;
	}

	@Test
	void fourCycleGivesItsCyclicOrder() {
		cycle(4);
		cyclicOrder(new TreeBuilder().sequenceNodes(graph));
		assertEquals(4, graph.edgeCount());
	}

	@Test
	void wheelHubOffTheCycleIsInsertedAndHelperEdgesGo() {
		Node2 hub = graph.createNode();
		for (Node2 rim : cycle(5))
			graph.createEdge(hub, rim);
		assertTrue(cyclicOrder(new TreeBuilder().sequenceNodes(graph)).contains(hub));
		// 5 rim edges plus 5 hub edges; the same count afterwards means no added edge is left
		// behind.
		assertEquals(10, graph.edgeCount());
	}

	@Test
	void completeGraphGivesEachNodeOnceAndKeepsItsEdges() {
		Node2[] nodes = cycle(5);
		for (int i = 0; i < 5; i++)
			graph.createEdge(nodes[i], nodes[(i + 2) % 5]);
		// Edges are compared by identity, not by count: the 5 cycle edges and the 5 chords to i +
		// 2 make the complete graph on five nodes.
		Set<Edge> edges = Set.of(graph.getEdgeArray());
		cyclicOrder(new TreeBuilder().sequenceNodes(graph));
		assertEquals(edges, Set.of(graph.getEdgeArray()));
	}
}
