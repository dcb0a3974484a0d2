/*
 * Runs hit tests on a view where node a spans (10..30, 10..30) and node b spans (100..120,
 * 100..120), joined by edge e. The tests check which elements each HitSet finds and in what order.
 * The cases cover hits of one kind, the priority between a node and an edge at a shared point, a
 * node ahead of the group below it, label-only tests against ports, and the order given by the
 * renderer. JUnit builds new fields for each test, so every test starts from this same graph.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import y.base.Edge;
import y.base.Node2;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.util.Maps;

class HitSetTest {
	GraphView view = new GraphView();
	/**
	 * Field initializers run in textual order, so view exists before node() uses it. The node
	 * centres are (20, 20) and (110, 110).
	 */
	Node2 a = node(10, 10), b = node(100, 100);
	Edge e = view.createEdge(a, b);

	private Node2 node(double x, double y) {
		Node2 v = view.createNode();
		view.getNodeRealizer(v).setLocation(x, y);
		view.getNodeRealizer(v).setSize(20, 20);
		return v;
	}

	@Test
	void pointsHitTheNodeTheEdgeAndTheFirstOfNodeAndEdge() {
		// (15, 25) is inside a but off the diagonal from centre to centre, so only the node is
		// hit.
		HitSet inA = new HitSet(view, 15, 25, true);
		assertSame(a, inA.getFirstNode());
		assertFalse(inA.hasEdges());

		// (65, 65) lies on the diagonal between the centres and outside both boxes.
		HitSet onEdge = new HitSet(view, 65, 65, true);
		assertSame(e, onEdge.getFirstEdge());
		assertFalse(onEdge.hasNodes());

		// at a's centre both the node and the edge lie: the type asked for first wins
		HitSet nodeFirst = new HitSet(view, new DefaultOrder().iterateEdges(view, 3), 20, 20, true,
				HitSet.HIT_NODE, HitSet.HIT_EDGE, -1, -1, -1, -1, -1);
		assertSame(a, nodeFirst.getFirstElement());
		// Only the order of the two type arguments differs from the call above.
		HitSet edgeFirst = new HitSet(view, new DefaultOrder().iterateEdges(view, 3), 20, 20, true,
				HitSet.HIT_EDGE, HitSet.HIT_NODE, -1, -1, -1, -1, -1);
		assertSame(e, edgeFirst.getFirstElement());
	}

	@Test
	void inAGroupedGraphANodeIsHitBeforeTheGroupItLiesOn() {
		Node2 group = view.createNode();
		// The group's 0..50 frame covers all of a.
		view.getNodeRealizer(group).setFrame(new java.awt.geom.Rectangle2D.Double(0, 0, 50, 50));
		NodeMap parents = Maps.createNodeMap();
		parents.set(a, group);
		view.addDataProvider(BalloonModel.PARENT_KEY, parents);
		// (15, 25) lies on both a and the group, and a is returned first. (40, 5) is above a's top
		// at 10, so only the group is hit there.
		assertSame(a, new HitSet(view, 15, 25, true).getFirstNode());
		assertSame(group, new HitSet(view, 40, 5, true).getFirstNode());
	}

	@Test
	void aHitTestForNodeLabelsFindsNoNodePort() {
		NodePort port = new NodePort(6, 6);
		view.getNodeRealizer(b).addPort(port);
		HitSet labels = new HitSet(view, 112, 112, HitSet.HIT_NODE_LABEL);
		assertFalse(labels.hasNodeLabels());
		assertFalse(labels.hasElements());
		// all kinds: the port once
		HitSet all = new HitSet(view, 112, 112, false);
		assertEquals(1, all.getNodePorts().size());
	}

	@Test
	void theViewsRendererGivesTheHitsInPaintOrderTopMostFirst() {
		NodeLabel label = view.getNodeRealizer(a).getLabel();
		label.setText("Label");
		// on a's label, a and the edge from a's centre, off the edge's end
		HitSet all = new HitSet(new GraphView2(view), 25, 25, false);
		List hits = new ArrayList();
		for (NodeCursor c = all.getElements(); c.valid(); c.next())
			hits.add(c.current());
		assertEquals(List.of(label, a, e), hits);
	}

	@Test
	void aHitTestOfTheViewForNodePortsFindsThePort() {
		GraphView graph = new GraphView();
		Node2 n = graph.createNode();
		graph.getNodeRealizer(n).setFrame(new java.awt.geom.Rectangle2D.Double(50, 50, 60, 40));
		graph.getNodeRealizer(n).getLabel().setText("N");
		NodePort port = new NodePort(16, 16);
		graph.getNodeRealizer(n).addPort(port);
		GraphView2 context = new GraphView2(graph);
		context.setSize(300, 200);
		// With the wider mask the node follows the port. At (60, 55), away from the port, only the
		// node remains.
		assertEquals(List.of(port), hits(context.hitTest(80, 70, 0x40, false)));
		assertEquals(List.of(port, n), hits(context.hitTest(80, 70, 0x41, false)));
		assertEquals(List.of(n), hits(context.hitTest(60, 55, 0x41, false)));
	}

	/**
	 * The helper collects hits in cursor order, so the list comparisons above check the order as
	 * well as the members.
	 */
	private static List hits(HitSet set) {
		List hits = new ArrayList();
		for (NodeCursor c = set.getElements(); c.valid(); c.next())
			hits.add(c.current());
		return hits;
	}
}
