/*
 * Tests two placer parts on small layout graphs: port constraint assignment at a leaf, and the
 * bounding box router that wraps a group's nodes with insets. The helper groupBox builds one group
 * case and asserts the group's size. It then returns the extent the router reports, so each test
 * can check its corner.
 */
package app.tree.placement;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.Insets;
import y.geom.Point;
import y.geom.Size;
import y.layout.DefaultLayoutGraph;
import y.layout.PortConstraint;
import y.layout.balloon.PathDecomposer;

class PlacerPartsTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	@Test
	void leafShapeReflectsItsInEdgePortSide() {
		Node2 r = graph.createNode(), leaf = graph.createNode();
		Edge in = graph.createEdge(r, leaf);
		graph.setSize(leaf, 40, 20);
		EdgeMap constraints = graph.createEdgeMap();
		// The edge into the leaf gets a target constraint of side 2; after the sequencer runs, the
		// test expects the edge to end at offset 0, 10, which is half the leaf's height of 20 from
		// its centre.
		constraints.set(in, PortConstraint.of((byte) 2));
		graph.addDataProvider(PortConstraint.TARGET_PORT_CONSTRAINT_KEY, constraints);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setSequencer(new PortConstraintAssigner());
		sequencer.doLayout(graph);
		assertEquals(new Point(0, 10), graph.getEdgeLayout(in).getTargetPoint());
		NodeMap shapes = graph.createNodeMap();
		shapes.set(leaf, new NodeSequencer.Extent(graph, leaf));
		// The returned slot spans 0 at the top to 30 at the bottom, 10 beyond the leaf's height of
		// 20.
		NodeSequencer.Slot slot = new PortConstraintAssigner().computePortConstraint(shapes, null, graph, leaf, (byte) 0);
		assertEquals(30, slot.getBottom());
		assertEquals(0, slot.getTop());
	}

	private NodeSequencer.Extent groupBox(Size minimum) {
		Node2 source = graph.createNode(), v = graph.createNode(), group = graph.createNode();
		graph.setSize(source, 40, 20);
		// source is placed at -40, -20, but only v, at the origin, is in the node list, so the
		// group box is v's 40 by 20 grown by the inset 5 on each side: 50 by 30 with its corner at
		// -5, -5.
		graph.setLocation(source, -40, -20);
		graph.setSize(v, 40, 20);
		NodeList nodes = new NodeList();
		nodes.add(v);
		NodeMap nodeMap = graph.createNodeMap(), shapes = graph.createNodeMap();
		nodeMap.set(v, source);
		shapes.set(source, new NodeSequencer.Extent(graph, source));
		// A minimum size is registered for the group only when one is given, which is what makes
		// the expected width 100 instead of 50.
		if (minimum != null) {
			NodeMap sizes = graph.createNodeMap();
			sizes.set(group, minimum);
			graph.addDataProvider(PathDecomposer.MIN_SIZE_KEY, sizes);
		}
		BoundingBoxRouter router = new BoundingBoxRouter(new DefaultSequencer(), group, nodes, shapes, nodeMap,
				new Insets(5, 5, 5, 5), new HashSet());
		NodeSequencer.Extent extent = router.routeEdge(shapes, null, graph, source, (byte) 0);
		assertEquals(minimum == null ? 50 : 100, graph.getWidth(group));
		assertEquals(30, graph.getHeight(group));
		return extent;
	}

	@Test
	void groupBoxWrapsTheNodesWithInsetsAndGrowsToTheMinimumSize() {
		NodeSequencer.Extent box = groupBox(null);
		assertEquals(-5, box.left);
		assertEquals(-5, box.top);
		// A new test instance gives the second case a fresh graph; the 100 by 30 minimum widens
		// the 50-wide box by 25 on each side, moving left from -5 to -30, while the height is
		// already 30, so top stays -5.
		NodeSequencer.Extent grown = new PlacerPartsTest().groupBox(new Size(100, 30));
		assertEquals(-30, grown.left);
		assertEquals(-5, grown.top);
	}
}
