/*
 * Exercises each placement part on its own against a shared slot table: the parallel and channel
 * routers, the contour placer, the node spacer and the rooted subtree layouter. Every part gets
 * the root, a before and an after insets object, two slot insets and the table. The tests read the
 * results back from those insets and from the table's placement, size and type entries.
 */
package app.tree.placement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Node2;
import y.base.NodeMap;
import y.geom.Size;
import y.layout.DefaultLayoutGraph;

class NodeLayouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final SlotTable table = new SlotTable(graph, 10, 100);
	private final NodeInsets before = new NodeInsets(100), after = new NodeInsets(100);
	private final NodeInsets[] slots = {new NodeInsets(100), new NodeInsets(100)};
	/**
	 * The root keeps its default size; the expected heights in the comments below count it as 30
	 * high.
	 */
	private final Node2 root = graph.createNode();

	private Node2 child(double width, double height) {
		Node2 child = graph.createNode();
		graph.createEdge(root, child);
		graph.setSize(child, width, height);
		return child;
	}

	@Test
	void balanceSlotsCapsRunsAndMarksTheirSlots() {
		NodeInsets r = new NodeInsets(4), s = new NodeInsets(4);
		// With first argument 2, the leading run 3, 5 becomes 2, 2; the 1 ends the run and the 4
		// after it is left unchanged. marks[0] gets 2 at index 1, the run's last slot, and
		// Integer.MAX_VALUE at index 2.
		int[] values = {3, 5, 1, 4};
		for (int i = 0; i < 4; i++)
			r.set(i, values[i]);
		NodeInsets[] marks = {new NodeInsets(4), new NodeInsets(4)};
		new ParallelRouter().balanceSlots(2, 0, r, s, marks);
		assertArrayEquals(new int[] {2, 2, 1, 4}, new int[] {r.get(0), r.get(1), r.get(2), r.get(3)});
		assertEquals(2, marks[0].get(1));
		assertEquals(Integer.MAX_VALUE, marks[0].get(2));
		assertEquals(0, s.get(2));
	}

	@Test
	void parallelRouterUsesHalfTheHeightsAndThePairWidths() {
		child(3, 10);
		child(4, 10);
		child(5, 15);
		new ParallelRouter().distributeEdges(root, before, after, slots, table);
		// heights 35 -> 18 -> 30, plus the root's 30; widest pair 3 + 4
		assertEquals(60, after.get(7));
		// after maps the pair width 7 to the height 60 and before maps 60 back to 7; index 6, just
		// below the width, reads Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, after.get(6));
		assertEquals(7, before.get(60));
		// a node without children is not divided by a height of 0
		new ParallelRouter().distributeEdges(child(1, 1), before, after, slots, table);
	}

	@Test
	void parallelRouterCountsTheLastPairOfChildren() {
		child(3, 10);
		child(8, 10);
		new ParallelRouter().distributeEdges(root, before, after, slots, table);
		// heights 20 -> 10, plus the root's 30; the only pair 3 + 8
		assertEquals(11, before.get(40));
		// The mapping goes both ways again, width 11 to height 40 and back, and index 10, one
		// below, reads Integer.MAX_VALUE.
		assertEquals(40, after.get(11));
		assertEquals(Integer.MAX_VALUE, after.get(10));
	}

	@Test
	void channelRouterOrdersTheChildrenAndPlacesTheNode() {
		// b's edge is created first but b is moved to x 100, right of a at the origin, and the
		// test expects a's edge to be the root's first out-edge after distributeEdges.
		Node2 b = child(10, 10), a = child(10, 10);
		graph.setLocation(b, 100, 0);
		// Slots 0 to 99 are filled: the children enter at 1 and exit at 0, the root's entry and
		// exit fall from 100 down to 1, and the root's first side insets hold 3.
		for (int i = 0; i < 100; i++) {
			table.getEntryInsets(a).set(i, 1);
			table.getEntryInsets(b).set(i, 1);
			table.getExitInsets(a).set(i, 0);
			table.getExitInsets(b).set(i, 0);
			table.getEntryInsets(root).set(i, 100 - i);
			table.getExitInsets(root).set(i, 100 - i);
			table.getSideInsets(root)[0].set(i, 3);
		}
		ChannelRouter router = new ChannelRouter();
		router.distributeEdges(root, before, after, slots, table);
		assertSame(a, root.firstOutEdge().target());
		router.placeEdge(root, new Size(40, 20), table);
		assertEquals(0, table.getPlacement(root).intValue());
		assertNotNull(table.getSize(root));
	}

	@Test
	void contourPlacerMarksTheTableDoneAndPlacesTheChild() {
		Node2 a = child(20, 10);
		// The root's height of 30 is the index used below; the child's side inset 3 and entry
		// inset 7 at that index are expected back as its placement and as its size's height, with
		// the root's 30 as the size's width.
		table.setSize(root, new Size(30, 30));
		table.setSize(a, new Size(20, 10));
		table.getSideInsets(a)[0].set(30, 3);
		table.getEntryInsets(a).set(30, 7);
		table.getChildPlacements(30, a);
		ContourPlacer placer = new ContourPlacer();
		placer.distributeEdges(root, before, after, slots, table);
		assertTrue(table.isDone());
		placer.placeEdge(a, new Size(20, 10), table);
		assertEquals(3, table.getPlacement(a).intValue());
		assertEquals(30, table.getSize(a).width);
		assertEquals(7, table.getSize(a).height);
	}

	@Test
	void nodeSpacerPutsTheMovedChildrenBack() {
		Node2 b = child(10, 10), c = child(10, 10), d = child(10, 10);
		NodeMap excluded = graph.createNodeMap();
		// Only b is marked excluded; afterwards the test expects all four nodes, three out-edges
		// at the root, and c and d still fed from the root.
		excluded.setBool(b, true);
		graph.addDataProvider(PlacementKeys.EXCLUDED_NODES_KEY, excluded);
		new NodeSpacer().distributeEdges(root, before, after, slots, table);
		assertEquals(4, graph.nodeCount());
		assertEquals(3, root.outDegree());
		assertSame(root, c.firstInEdge().source());
		assertSame(root, d.firstInEdge().source());
	}

	@Test
	void rootedSubtreeLayouterStoresTheBoundsOfTheChildRow() {
		// This table and the insets passed below have 1000 slots instead of the shared 100.
		SlotTable large = new SlotTable(graph, 10, 1000);
		child(40, 10);
		child(40, 10);
		RootedSubtreeLayouter layouter = new RootedSubtreeLayouter();
		layouter.distributeEdges(root, new NodeInsets(1000), new NodeInsets(1000), new NodeInsets[] {new NodeInsets(1000), new NodeInsets(1000)}, large);
		layouter.placeEdge(root, null, large);
		// a row of two 40-wide children 20 apart, 50 below the 30-high root
		assertEquals(100, large.getSize(root).width);
		assertEquals(60, large.getSize(root).height);
		// The root is expected to carry node type 6, and the node count of 3 shows the graph ends
		// with the same nodes it started with.
		assertEquals(6, large.getNodeType(root).intValue());
		assertEquals(3, graph.nodeCount());
	}
}
