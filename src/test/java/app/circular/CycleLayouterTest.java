/*
 * Checks that CycleLayouter, given four nodes a quarter turn apart, reports their common distance
 * as the radius, lists them by angle and keeps them evenly spaced. When a center is set, all of
 * this is measured from that point.
 */
package app.circular;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import y.base.Node2;
import y.geom.Point2D2;
import y.layout.DefaultLayoutGraph;

class CycleLayouterTest {
	@Test
	void nodesComeOutInAngularOrderEvenlySpaced() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node2 east = graph.createNode(), south = graph.createNode(), west = graph.createNode(), north = graph.createNode();
		graph.setCenter(east, 100, 0);
		graph.setCenter(south, 0, 100);
		graph.setCenter(west, -100, 0);
		graph.setCenter(north, 0, -100);
		CycleLayouter layouter = new CycleLayouter();
		layouter.doLayout(graph);

		assertEquals(100, layouter.getRadius());
		assertEquals(Arrays.asList(west, north, east, south), Arrays.asList(layouter.getOrderedNodes().toArray()));
		Node2[] order = { west, north, east, south };
		for (int i = 0; i < 4; i++) {
			assertEquals(100, Math.hypot(graph.getX(order[i]), graph.getY(order[i])), 1e-9);
			// The angle from each node to the next, brought into [0, 2π), must be a quarter turn;
			// from west (π) to north (-π/2), the raw difference -3π/2 plus 2π gives π/2.
			double turn = Math.atan2(graph.getY(order[(i + 1) % 4]), graph.getX(order[(i + 1) % 4]))
					- Math.atan2(graph.getY(order[i]), graph.getX(order[i]));
			assertEquals(Math.PI / 2, (turn + 2 * Math.PI) % (2 * Math.PI), 1e-9);
		}
	}

	// nodes 100 around the set center (500, 300) are placed 100 around it, not around the origin
	@Test
	void nodesGoOnTheCircleAroundTheSetCenter() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		// Four nodes at angles 0, 90, 180 and 270 degrees, each 100 from (500, 300).
		for (int i = 0; i < 4; i++)
			graph.setCenter(graph.createNode(), 500 + 100 * Math.cos(i * Math.PI / 2), 300 + 100 * Math.sin(i * Math.PI / 2));
		CycleLayouter layouter = new CycleLayouter();
		layouter.setCenter(new Point2D2(500, 300));
		layouter.doLayout(graph);

		assertEquals(100, layouter.getRadius(), 1e-9);
		for (Object node : layouter.getOrderedNodes().toArray())
			assertEquals(100, Math.hypot(graph.getX(node) - 500, graph.getY(node) - 300), 1e-9);
	}
}
