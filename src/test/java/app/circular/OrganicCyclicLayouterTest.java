/*
 * Tests OrganicCyclicLayouter on wheel graphs, where one hub joins every node of a rim cycle. Each
 * test builds its graph in the shared graph field, may set an option, runs doLayout once, and then
 * checks node positions measured from the origin, the spacing between node boxes, or that no nodes
 * or edges were lost.
 */
package app.circular;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Node2;
import y.layout.DefaultLayoutGraph;
import y.layout.force.engine.LayoutContext;

class OrganicCyclicLayouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final OrganicCyclicLayouter layouter = new OrganicCyclicLayouter();

	/**
	 * Index 0 is the hub and 1..rimSize are the rim; i % rimSize + 1 wraps the last rim edge back
	 * to node 1 (for 11, node 11 joins node 1), so the wheel has 2 * rimSize edges, the 22 that
	 * later tests expect.
	 */
	private Node2[] wheel(int rimSize) {
		Node2[] nodes = new Node2[rimSize + 1];
		nodes[0] = graph.createNode();
		for (int i = 1; i <= rimSize; i++) {
			nodes[i] = graph.createNode();
			graph.createEdge(nodes[0], nodes[i]);
		}
		for (int i = 1; i <= rimSize; i++)
			graph.createEdge(nodes[i], nodes[i % rimSize + 1]);
		return nodes;
	}

	/**
	 * Distance of the node's x and y from the origin, so equal values mean the rim lies on a
	 * circle centred there.
	 */
	private static double distance(DefaultLayoutGraph graph, Node2 node) {
		return Math.hypot(graph.getX(node), graph.getY(node));
	}

	@Test
	void wheelHasItsRimOnACircleAndItsHubInside() {
		Node2[] nodes = wheel(11);
		layouter.doLayout(graph);
		double rim = distance(graph, nodes[1]);
		for (int i = 2; i < nodes.length; i++)
			assertEquals(rim, distance(graph, nodes[i]), 1e-9);
		assertTrue(distance(graph, nodes[0]) < rim - 30);
		for (int i = 0; i < nodes.length; i++)
			for (int j = i + 1; j < nodes.length; j++)
				assertTrue(graph.getBounds(nodes[i]).distanceTo(graph.getBounds(nodes[j])) >= 30);
		// 11 is the rim alone, without the hub.
		assertEquals(11, layouter.getResultNodes().size());
	}

	@Test
	void twoHubsAreSpreadInsideTheRim() {
		Node2[] nodes = wheel(11);
		// a second hub takes over the even rim nodes; both hubs start on the same place
		Node2 second = graph.createNode();
		for (int i = 2; i < nodes.length; i += 2) {
			graph.removeEdge(nodes[i].firstInEdge());
			graph.createEdge(second, nodes[i]);
		}
		layouter.doLayout(graph);
		double rim = distance(graph, nodes[1]);
		assertTrue(distance(graph, nodes[0]) < rim - 30);
		assertTrue(distance(graph, second) < rim - 30);
		assertTrue(graph.getBounds(nodes[0]).distanceTo(graph.getBounds(second)) >= 30);
	}

	@Test
	void smallGraphIsAPlainCircleTurnedByHalfASlot() {
		// Six nodes in six 60 degree slots, shifted by 30 degrees, with the hub on the circle too;
		// the last expected angle, 11π/6, is outside atan2's range, so the measured angle is
		// normalized before comparing.
		Node2[] nodes = wheel(5);
		layouter.doLayout(graph);
		for (int i = 0; i < nodes.length; i++)
			assertEquals(Math.PI / 6 + i * Math.PI / 3, LayoutContext.normalizeAngle(Math.atan2(graph.getY(nodes[i]), graph.getX(nodes[i]))), 1e-9);
	}

	@Test
	void outlierLeftOutOfTheCircleOrderStaysInTheGraph() {
		Node2[] nodes = wheel(11);
		// Rim nodes start at i radians on radius 100 while the hub starts far off at (5000, 5000).
		for (int i = 1; i < nodes.length; i++)
			graph.setCenter(nodes[i], 100 * Math.cos(i), 100 * Math.sin(i));
		graph.setCenter(nodes[0], 5000, 5000);
		layouter.setCircularSequence(true);
		layouter.doLayout(graph);
		assertEquals(12, graph.nodeCount());
		assertEquals(22, graph.edgeCount());
		assertTrue(distance(graph, nodes[0]) < 1000);
	}

	@Test
	void compactModeKeepsTheEdges() {
		wheel(11);
		layouter.setCompactMode(true);
		layouter.doLayout(graph);
		// 22 is 2 * 11, every hub and rim edge.
		assertEquals(22, graph.edgeCount());
	}
}
