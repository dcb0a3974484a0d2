package app.tree.placement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraph;

class TreeReductionStageTest {

	@Test
	void coreSeesATreeAndTheRemovedEdgeIsMarkedAndRouted() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		Edge ab = graph.createEdge(a, b), bc = graph.createEdge(b, c), ac = graph.createEdge(a, c);
		// An array lets the anonymous subclass write a value out of an effectively final local.
		int[] coreEdges = new int[1];
		TreeReductionStage stage = new TreeReductionStage(new HVTreeLayouter() {
			// The override records how many edges the core layouter sees.
			public void doLayout(LayoutGraph g) {
				coreEdges[0] = g.edgeCount();
				super.doLayout(g);
			}
		});
		EdgeMap marks = graph.createEdgeMap();
		graph.addDataProvider("marks", marks);
		stage.setMarkerKey("marks");
		stage.setPostStage(stage.newMarkerStage());
		stage.doLayout(graph);

		// The core saw two edges; the third was taken out before the layout and put back
		// afterwards.
		assertEquals(2, coreEdges[0]);
		assertEquals(3, graph.edgeCount());
		// the tree runs from a along out-edges, breadth first: a->b and a->c
		assertTrue(marks.getBool(bc));
		assertFalse(marks.getBool(ab));
		assertFalse(marks.getBool(ac));
		// the post stage gave the removed edge a straight path from b to c
		assertEquals(0, graph.getBends(bc).pointCount());
		assertSame(b, bc.source());
		assertSame(c, bc.target());
		assertEquals(graph.getCenter(b), graph.getSourcePointAbs(bc));
		assertEquals(graph.getCenter(c), graph.getTargetPointAbs(bc));
	}

	@Test
	void coreGetsATreeDirectedFromTheRootWhateverTheEdgeOrder() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		// The edges are created in the order a->c, b->c, a->b, yet the tree must still start at a.
		graph.createEdge(a, c);
		Edge bc = graph.createEdge(b, c);
		graph.createEdge(a, b);
		new TreeReductionStage(new HVTreeLayouter()).doLayout(graph);
		// c and b are a's children, side by side in the row below it; b->c was taken out and put back
		assertEquals(graph.getY(c), graph.getY(b));
		assertTrue(graph.getY(c) >= graph.getY(a) + graph.getHeight(a));
		// c ends up left of b without overlapping it.
		assertTrue(graph.getX(c) + graph.getWidth(c) <= graph.getX(b));
		assertSame(b, bc.source());
	}
}
