/*
 * Lays out a fixed tree of a parent and two children of different sizes, and checks positions and
 * bends for the horizontal and vertical subtree orientations. It also covers an empty graph and a
 * graph that is not a tree. The graph is built in fields, so each test gets a fresh copy.
 */
package app.tree.placement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.GraphStructureException;
import y.base.Node2;
import y.base.NodeMap;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;

class HVTreeLayouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final Node2 parent = node(30, 20), first = node(40, 20), second = node(50, 30);
	private final Edge toFirst = graph.createEdge(parent, first);

	{
		graph.createEdge(parent, second);
	}

	private Node2 node(double w, double h) {
		Node2 n = graph.createNode();
		graph.setSize(n, w, h);
		return n;
	}

	private void assertAt(Node2 n, double x, double y) {
		assertEquals(new Point(x, y), new Point(graph.getX(n), graph.getY(n)));
	}

	@Test
	void childrenInARowByDefault() {
		new HVTreeLayouter().doLayout(graph);
		assertAt(parent, 0, 0);
		// In a row, first starts at x 40, the parent's width 30 plus 10, and second at 90, first's
		// width 40 further on plus 10; both are at y 30, the parent's height 20 plus 10. The
		// single bend at 60, 10 lies above first's centre and level with the parent's centre.
		assertAt(first, 40, 30);
		assertAt(second, 90, 30);
		assertEquals(1, graph.getBends(toFirst).pointCount());
		assertEquals(new Point(60, 10), graph.getBends(toFirst).getPoint(0));
	}

	@Test
	void childrenInAColumnWhenVertical() {
		NodeMap orientation = graph.createNodeMap();
		orientation.set(parent, HVTreeLayouter.VERTICAL_SUBTREE_VALUE);
		graph.addDataProvider(HVTreeLayouter.SUBTREE_ORIENTATION_KEY, orientation);
		new HVTreeLayouter().doLayout(graph);
		// In a column, second moves down to y 60, first's y 30 plus its height 20 plus 10; the
		// bend at 15, 40 lies below the parent's centre x and level with first's centre y.
		assertAt(first, 40, 30);
		assertAt(second, 40, 60);
		assertEquals(new Point(15, 40), graph.getBends(toFirst).getPoint(0));
	}

	@Test
	void nodeMappedToNeitherValueIsHorizontal() {
		// Only first is mapped to vertical and the parent is not mapped, so the parent's children
		// stay in a row and second stays at 90, 30.
		NodeMap orientation = graph.createNodeMap();
		orientation.set(first, HVTreeLayouter.VERTICAL_SUBTREE_VALUE);
		graph.addDataProvider(HVTreeLayouter.SUBTREE_ORIENTATION_KEY, orientation);
		new HVTreeLayouter().doLayout(graph);
		assertAt(second, 90, 30);
	}

	@Test
	void emptyGraphLaysOutAsNothing() {
		DefaultLayoutGraph empty = new DefaultLayoutGraph();
		assertTrue(new HVTreeLayouter().canLayout(empty));
		new HVTreeLayouter().doLayout(empty);
		new TreeLayouter().doLayout(empty);
		assertTrue(empty.isEmpty());
		assertTrue(empty.getBounds().isEmpty());
	}

	@Test
	void nonTreeIsRefused() {
		graph.createEdge(first, second);
		assertThrows(GraphStructureException.class, () -> new HVTreeLayouter().doLayout(graph));
		assertThrows(IllegalArgumentException.class, () -> new HVTreeLayouter().setSiblingGap(-1));
	}
}
