/*
 * Checks that CircularLayouter puts every node on one circle. With automatic radius on, the radius
 * follows from the node sizes. With it off, the nodes sit at radius 200. With a layered sequence,
 * a second graph is still laid out on its own circle.
 */
package app.circular;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Node2;
import y.layout.DefaultLayoutGraph;

class CircularLayouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	/**
	 * Expects the nodes, in order, at angles 0, 90, 180 and 270 degrees on the circle of radius r,
	 * within 1e-9, as read through getX and getY.
	 */
	private void assertCorners(Node2[] nodes, double r) {
		double[][] corners = { { r, 0 }, { 0, r }, { -r, 0 }, { 0, -r } };
		for (int i = 0; i < nodes.length; i++) {
			assertEquals(corners[i][0], graph.getX(nodes[i]), 1e-9);
			assertEquals(corners[i][1], graph.getY(nodes[i]), 1e-9);
		}
	}

	@Test
	void nodesGoOnOneCircleInGraphOrder() {
		Node2[] nodes = new Node2[4];
		for (int i = 0; i < 4; i++) {
			nodes[i] = graph.createNode();
			graph.setSize(nodes[i], 30, 40);
		}
		CircularLayouter layouter = new CircularLayouter();
		layouter.doLayout(graph);
		// each node spans its diagonal 50 plus the minimum distance 30: 320 around the circle
		assertEquals(320 / (2 * Math.PI), layouter.getRadius(), 1e-9);
		// 50.929... is 320 / (2π), the radius just checked.
		assertCorners(nodes, 50.92958178940651);

		layouter.setAutomaticRadius(false);
		layouter.doLayout(graph);
		// With automatic radius off, the same four nodes move to radius 200.
		assertCorners(nodes, 200);
	}

	// the depth order is made anew for every graph: the second graph's nodes go on its circle
	@Test
	void layeredSequenceLaysOutEachGraphItIsGiven() {
		DefaultLayoutGraph first = new DefaultLayoutGraph();
		first.createEdge(first.createNode(), first.createNode());
		CircularLayouter layouter = new CircularLayouter();
		layouter.setLayeredSequence(true);
		layouter.doLayout(first);
		Node2[] nodes = { graph.createNode(), graph.createNode(), graph.createNode() };
		graph.createEdge(nodes[0], nodes[1]);
		graph.createEdge(nodes[1], nodes[2]);
		layouter.doLayout(graph);
		for (int i = 0; i < 3; i++)
			assertEquals(layouter.getRadius(), Math.hypot(graph.getX(nodes[i]), graph.getY(nodes[i])), 1e-9);
	}
}
