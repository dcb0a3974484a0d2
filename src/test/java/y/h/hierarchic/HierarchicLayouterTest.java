/*
 * Checks HierarchicLayouter on a Layering built over a y.b.e graph. The cases are a triangle, two
 * graphs laid out in turn by one layouter, the complete graph on five nodes, and assignBendPoints
 * called directly. The layout adds a reverse edge for every edge, orders edges round the nodes,
 * and sets the first and last node of the spine. Edges it cannot place are listed in
 * getPlanarEdgeList and removed from the graph.
 */
package y.h.hierarchic;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;

class HierarchicLayouterTest {

	@Test
	void aTriangleLiesOnTheSpineWithItsLongEdgeOnAPage() {
		y.b.e graph = new y.b.e();
		Node a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		Edge ab = graph.createEdge(a, b);
		graph.createEdge(b, c);
		Edge ac = graph.createEdge(a, c);
		Layering layering = new Layering(graph);
		HierarchicLayouter layouter = new HierarchicLayouter();

		layouter.doLayout(layering);
		assertSame(a, layouter.getFirstNode());
		assertSame(c, layouter.getLastNode());
		assertTrue(layouter.getPlanarEdgeList().isEmpty());
		// a-c runs above the spine: round a it comes before the spine edge to b
		EdgeCursor round = a.outEdges();
		assertSame(ac, round.edge());
		round.next();
		assertSame(ab, round.edge());
		// each edge has its reverse, and the embedding has the two faces of a planar triangle
		assertEquals(6, graph.edgeCount());
		// Taking the reverse edge twice leads back to ac, so the reverse edges are paired both
		// ways.
		assertSame(ac, layering.getReverseEdge(layering.getReverseEdge(ac)));
		int faces = 0;
		// p() yields a cursor over the faces, and a planar triangle has exactly two: one inside
		// and one outside.
		for (ab f = layering.p(); f.d(); f.c())
			faces++;
		assertEquals(2, faces);
		assertNotNull(layering.l());
	}

	@Test
	void aSecondGraphGetsAnOuterFaceOfItsOwn() {
		HierarchicLayouter layouter = new HierarchicLayouter();
		// The same layouter runs twice on fresh graphs, and l() must be set again on the second
		// Layering as well.
		for (int run = 0; run < 2; run++) {
			y.b.e graph = new y.b.e();
			Node a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
			graph.createEdge(a, b);
			graph.createEdge(b, c);
			graph.createEdge(a, c);
			Layering layering = new Layering(graph);
			layouter.doLayout(layering);
			assertNotNull(layering.l(), "run " + run);
		}
	}

	@Test
	void anEdgeThatFitsOnNeitherPageIsHidden() {
		// K5 is not planar, so one of its edges cannot be placed
		y.b.e graph = new y.b.e();
		Node[] nodes = new Node[5];
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = graph.createNode();
		for (int i = 0; i < nodes.length; i++)
			for (int j = i + 1; j < nodes.length; j++)
				graph.createEdge(nodes[i], nodes[j]);
		HierarchicLayouter layouter = new HierarchicLayouter();
		layouter.setImproveOrdering(true);
		layouter.setIterationLimit(5);

		layouter.doLayout(new Layering(graph));
		// The complete graph on five nodes has 10 edges. One is listed and removed, and each of
		// the other 9 is there with its reverse, making 18.
		assertEquals(1, layouter.getPlanarEdgeList().size());
		Edge hidden = (Edge) layouter.getPlanarEdgeList().first();
		assertFalse(graph.contains(hidden));
		assertEquals(2 * 9, graph.edgeCount());
	}

	@Test
	void bendsAreTakenFromTheSourceNodeEvenForEdgesOfHigherIndexThanAnyNode() {
		y.b.e graph = new y.b.e();
		Node a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		graph.createEdge(b, c);
		graph.createEdge(b, c);
		Edge ac = graph.createEdge(a, c);
		HierarchicLayouter layouter = new HierarchicLayouter();
		// The graph field is set directly because assignBendPoints is called without doLayout.
		layouter.graph = graph;

		// ac is created after four other edges, while the int array holds only three entries, one
		// per node. The call must index the array through ac's source node a.
		assertDoesNotThrow(() -> layouter.assignBendPoints(new EdgeList(ac), new EdgeList(), new int[] {1, 2, 3}));
	}
}
