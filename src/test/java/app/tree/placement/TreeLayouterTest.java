/*
 * Checks the basic tree layouter on three nodes: children centred one level below the parent, a
 * marked root placed on top without any edge being reversed, and a cycle rejected with a graph
 * structure exception. The nodes are fields, so each test starts from three fresh, unconnected
 * nodes.
 */
package app.tree.placement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.GraphStructureException;
import y.base.Node2;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;

class TreeLayouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();

	@Test
	void childrenCentredUnderTheParentOneLevelDown() {
		graph.createEdge(a, b);
		graph.createEdge(a, c);
		graph.setCenter(c, 100, 0); // the default comparator keeps b left of c
		new TreeLayouter().doLayout(graph);
		// The expected result has the children's centres 50 apart with the parent centred between
		// them, and a step of 70 between the centres of one level and the next.
		assertEquals(50, graph.getCenterX(c) - graph.getCenterX(b));
		assertEquals(graph.getCenterX(a), (graph.getCenterX(b) + graph.getCenterX(c)) / 2);
		assertEquals(70, graph.getCenterY(b) - graph.getCenterY(a));
		assertEquals(graph.getCenterY(b), graph.getCenterY(c));
	}

	@Test
	void markedRootIsOnTopAndEdgesKeepTheirDirection() {
		Edge ab = graph.createEdge(a, b);
		graph.createEdge(b, c);
		NodeMap marker = graph.createNodeMap();
		// b is marked as root although ab runs from a to b, so a is expected one level below b,
		// level with c, and ab keeps a as its source.
		marker.setBool(b, true);
		graph.addDataProvider(TreeLayouter.ROOT_MARKER_KEY, marker);
		new TreeLayouter().doLayout(graph);
		assertEquals(70, graph.getCenterY(a) - graph.getCenterY(b));
		assertEquals(graph.getCenterY(a), graph.getCenterY(c));
		assertSame(a, ab.source());
	}

	@Test
	void cycleIsRefused() {
		// The three edges close the cycle a, b, c, a, so there is no tree to lay out and the
		// layouter throws.
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		graph.createEdge(c, a);
		assertThrows(GraphStructureException.class, () -> new TreeLayouter().doLayout(graph));
	}
}
