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
		int[] coreEdges = new int[1];
		TreeReductionStage stage = new TreeReductionStage(new HVTreeLayouter() {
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

		assertEquals(2, coreEdges[0]);
		assertEquals(3, graph.edgeCount());
		assertTrue(marks.getBool(ac));
		assertFalse(marks.getBool(ab));
		assertFalse(marks.getBool(bc));
		// the post stage gave the removed edge a straight path from a to c
		assertEquals(0, graph.getBends(ac).pointCount());
		assertSame(a, ac.source());
		assertSame(c, ac.target());
		assertEquals(graph.getCenter(a), graph.getSourcePointAbs(ac));
		assertEquals(graph.getCenter(c), graph.getTargetPointAbs(ac));
	}
}
