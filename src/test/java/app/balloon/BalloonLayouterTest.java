package app.balloon;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Node;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutConfig;
import y.util.Maps;

/**
 * One group G holding a and b, plus a top-level node c. Every node keeps the size it was created
 * with, 30 x 30.
 */
class BalloonLayouterTest {

	// group G holding a and b, and a top-level c; all 30 x 30
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final Node g = graph.createNode(), a = graph.createNode(), b = graph.createNode(), c = graph.createNode();

	/**
	 * Only a and b get a parent. Only G is flagged as a group, so c stays at the top level.
	 */
	BalloonLayouterTest() {
		NodeMap parents = Maps.createNodeMap(), groups = Maps.createNodeMap();
		parents.set(a, g);
		parents.set(b, g);
		groups.setBool(g, true);
		graph.addDataProvider(BalloonModel.PARENT_KEY, parents);
		graph.addDataProvider(BalloonModel.GROUP_KEY, groups);
	}

	private void assertInside(Node inner, Node outer) {
		assertTrue(graph.getX(inner) >= graph.getX(outer) && graph.getY(inner) >= graph.getY(outer)
				&& graph.getX(inner) + graph.getWidth(inner) <= graph.getX(outer) + graph.getWidth(outer)
				&& graph.getY(inner) + graph.getHeight(inner) <= graph.getY(outer) + graph.getHeight(outer),
				inner + " inside " + outer);
	}

	@Test
	void groupTakesItsRingAndTheTopLevelNodeGoesBeside() {
		new BalloonLayouter(new LayoutConfig(20, 0)).doLayout(graph);

		// a and b side by side, 20 apart, plus 20 on every side: G is 120 x 70, with no NaN
		assertEquals(120, graph.getWidth(g));
		assertEquals(70, graph.getHeight(g));
		assertInside(a, g);
		assertInside(b, g);
		assertEquals(graph.getCenter(g).y, graph.getCenter(a).y);
		assertEquals(graph.getCenter(g).x, (graph.getCenter(a).x + graph.getCenter(b).x) / 2);
		// b starts a's width of 30 plus the gap of 20 after a.
		assertEquals(graph.getX(a) + 50, graph.getX(b));
		// c 20 right of G
		assertEquals(graph.getX(g) + 140, graph.getX(c));
		// The layout leaves no helper nodes behind.
		assertEquals(4, graph.nodeCount());
	}

	@Test
	void aGroupThatAnEdgeEntersStillEnclosesItsNodes() {
		// The edge ends at the group itself, not at one of its members.
		graph.createEdge(c, g);
		new BalloonLayouter(new LayoutConfig(20, 0)).doLayout(graph);

		assertInside(a, g);
		assertInside(b, g);
	}

	@Test
	void onAGridTheRingMovesByWholeGridSteps() {
		// The second argument is 10 here and 0 in the other tests. With 10, the ring moves only in
		// steps of 10.
		new BalloonLayouter(new LayoutConfig(20, 10)).doLayout(graph);

		assertInside(a, g);
		assertInside(b, g);
		// a was laid out at x = -40 in its ring; G's corner at -85 lies 25 from the ring box at -60,
		// which rounds to 20
		assertEquals(-60, graph.getX(a));
	}
}
