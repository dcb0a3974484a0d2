package layout.orthogonal2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

import y.base.EdgeCursor;
import y.base.Node2;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;

class OrthogonalEdgeRouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	// a path of four 30 x 30 nodes, 100 apart along x, or along y for a column
	private Node2[] path(boolean column) {
		Node2[] nodes = new Node2[4];
		for (int i = 0; i < 4; i++) {
			nodes[i] = graph.createNode();
			// A row lies at x 0, 100, 200 and 300. A column lies at the same values of y.
			graph.setLocation(nodes[i], column ? 0 : 100 * i, column ? 100 * i : 0);
			if (i > 0)
				graph.createEdge(nodes[i - 1], nodes[i]);
		}
		return nodes;
	}

	private void assertOrthogonal() {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Iterator it = graph.getPath(ec.edge()).iterator();
			// Each pair of consecutive points must share x or y, so that every segment is
			// horizontal or vertical.
			for (Point p = (Point) it.next(), q; it.hasNext(); p = q) {
				q = (Point) it.next();
				assertTrue(p.x == q.x || p.y == q.y, ec.edge() + " " + graph.getPath(ec.edge()));
			}
		}
	}

	// the first strip ends at x 140, where 150 less the corridor of the edge leaving it ends; the
	// second runs from 140 to 270 and holds the third node only, so the row wraps into three strips
	@Test
	void wideRowWrapsIntoStripsBelowEachOther() {
		Node2[] n = path(false);
		OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
		router.setUseMaximumWidth(true);
		// The limit of 150 applies only because use of the maximum width is switched on above.
		router.setMaximumWidth(150);
		router.route(graph);
		assertEquals(0, graph.getY(n[0]));
		assertEquals(100, graph.getX(n[1]));
		assertEquals(0, graph.getY(n[1]));
		// The third node starts a strip below the first: at least the node height of 30 plus the
		// node gap further down.
		assertTrue(graph.getY(n[2]) >= 30 + router.getNodeGap());
		assertTrue(graph.getY(n[3]) >= graph.getY(n[2]) + 30 + router.getNodeGap());
		// the mirrored middle strip runs right to left: it is entered on the right and left on the left
		assertTrue(((Point) graph.getPoints(n[1].firstOutEdge()).first()).x > 130);
		assertTrue(((Point) graph.getPoints(n[2].firstOutEdge()).first()).x < graph.getX(n[2]));
		assertOrthogonal();
	}

	@Test
	void tallGraphIsLeftAsItIs() {
		Node2[] n = path(true);
		new OrthogonalEdgeRouter().route(graph);
		for (int i = 0; i < 4; i++)
			assertEquals(100 * i, graph.getY(n[i]));
		// Without a maximum width the column keeps its positions, and its edges get no bends.
		assertEquals(0, graph.getEdgeLayout(n[1].firstOutEdge()).pointCount());
	}

	// transposed, a column wraps into columns side by side, as the row wraps into rows
	@Test
	void transposedColumnWrapsIntoColumns() {
		Node2[] n = path(true);
		OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
		router.setUseMaximumWidth(true);
		router.setMaximumWidth(150);
		// Transposed, the width limit applies along y, so the column wraps into columns side by
		// side.
		router.setTransposed(true);
		router.route(graph);
		assertEquals(0, graph.getX(n[0]));
		assertEquals(100, graph.getY(n[1]));
		assertTrue(graph.getX(n[2]) >= 30 + router.getNodeGap());
		assertTrue(graph.getX(n[3]) >= graph.getX(n[2]) + 30 + router.getNodeGap());
		assertOrthogonal();
	}
}
