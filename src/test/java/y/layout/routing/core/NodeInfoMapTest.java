/*
 * Routes one of two opposite edges between nodes centred at (0, 0) and (100, 60) with NodeInfoMap
 * in mode 3 and scope 2, and checks the bends that result.
 */
package y.layout.routing.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.layout.DefaultLayoutGraph;
import y.layout.Layouter;

class NodeInfoMapTest {

	@Test
	void modeThreeLeavesAndEntersVerticallyAndScopeTwoTakesOnlyTheSelection() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node2 a = graph.createNode(), b = graph.createNode();
		graph.setCenter(a, 0, 0);
		graph.setCenter(b, 100, 60);
		Edge routed = graph.createEdge(a, b), skipped = graph.createEdge(b, a);
		EdgeMap selection = graph.createEdgeMap();
		selection.setBool(routed, true);
		// The selection map registered under EDGE_SELECTION_KEY is what scope 2 is expected to go
		// by, so only routed is selected.
		graph.addDataProvider(Layouter.EDGE_SELECTION_KEY, selection);
		NodeInfoMap router = new NodeInfoMap();
		router.getSettings().setMode((byte) 3);
		router.setScope((byte) 2);
		router.doLayout(graph);

		assertEquals(2, graph.getBends(routed).pointCount());
		assertEquals(0, graph.getBends(routed).getPoint(0).x);
		// Each bend is expected at y 30, halfway between the centres at 0 and 60, with x matching
		// each node's centre.
		assertEquals(30, graph.getBends(routed).getPoint(0).y);
		assertEquals(100, graph.getBends(routed).getPoint(1).x);
		assertEquals(30, graph.getBends(routed).getPoint(1).y);
		// The unselected edge is expected to keep an empty bend list.
		assertEquals(0, graph.getBends(skipped).pointCount());
	}
}
