/*
 * Runs the balloon layout module once on a small tree of four nodes in a view. The test checks
 * that the selected node, used as root, keeps its centre and that the ends of every edge lie at
 * least 40 apart. It also checks which label model the edge label ends up with, and that the
 * selected-nodes provider the view held before the run is there again afterwards.
 */
package app.layout.ports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import graph.view.DefaultEdgeLabelModel;
import graph.view.EdgeLabel;
import graph.view.GraphView;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node2;
import y.layout.tree.TreePlacement;
import y.util.DataProviders;

class BalloonLayoutModuleTest {

	@Test
	void selectedRootKeepsItsPlaceTheTreeSpreadsAroundItAndTheProviderIsRestored() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode(), c = view.createNode(), d = view.createNode();
		Edge ab = view.createEdge(a, b);
		view.createEdge(a, c);
		view.createEdge(b, d);
		for (Node2 n : new Node2[] { a, b, c, d })
			view.setSize(n, 30, 30);
		// d is 30 by 30 at 200, 200, so its centre is 215, 215; the asserts below expect that
		// centre unchanged once d is the selected root.
		view.setLocation(d, 200, 200);
		view.getNodeRealizer(d).setSelected(true);
		EdgeLabel label = new EdgeLabel();
		view.getEdgeRealizer(ab).addLabel(label);
		// A constant FALSE provider is registered under the selected-nodes key beforehand, so the
		// final assertSame checks that the module puts this same object back after its run.
		DataMap old = DataProviders.createConstant(Boolean.FALSE);
		view.addDataProvider(TreePlacement.SELECTED_NODES, old);
		BalloonLayoutModule module = new BalloonLayoutModule();
		module.getOptions().set("ROOT_NODE_POLICY", "SELECTED_ROOT");
		module.start(view);

		assertEquals(215, view.getCenterX(d), 1e-9);
		assertEquals(215, view.getCenterY(d), 1e-9);
		for (EdgeCursor ec = view.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			assertTrue(Math.hypot(view.getCenterX(e.source()) - view.getCenterX(e.target()),
					view.getCenterY(e.source()) - view.getCenterY(e.target())) >= 40);
		}
		assertTrue(label.getLabelModel() instanceof DefaultEdgeLabelModel);
		assertSame(old, view.getDataProvider(TreePlacement.SELECTED_NODES));
	}
}
