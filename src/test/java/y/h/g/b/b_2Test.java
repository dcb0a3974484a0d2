/*
 * Checks the b_2 layout stage on small graphs of 30 by 30 nodes. The cases are a triangle, an edge
 * from a group to its own child, a run with zero passed to g, and an edge label placed at the
 * source end. After each run, every edge path must consist of axis-parallel segments only, and the
 * node and edge counts stay as they were.
 */
package y.h.g.b;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node2;
import y.base.NodeMap;
import y.geom.Point;
import y.geom.Size;
import y.h.db;
import y.h.r_2;
import y.layout.LabelLayoutData;
import y.layout.PlacementDescriptor;
import y.layout.DefaultLayoutGraph;
import y.util.Maps;
import app.balloon.BalloonModel;

class b_2Test {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	/**
	 * Sets the size before the centre, so the node ends up centred on (x, y). Setting the centre
	 * first would use the old size.
	 */
	private Node2 node(double x, double y) {
		Node2 node = graph.createNode();
		graph.setSize(node, 30, 30);
		graph.setCenter(node, x, y);
		return node;
	}

	/**
	 * A path is orthogonal when each pair of consecutive points shares an x or a y. The message
	 * names the edge and the segment that fails.
	 */
	private void assertOrthogonal() {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Point[] path = graph.getPath(ec.edge()).toPointArray();
			for (int i = 1; i < path.length; i++)
				assertTrue(path[i - 1].x == path[i].x || path[i - 1].y == path[i].y, ec.edge() + " segment " + i);
		}
	}

	@Test
	void everyPathIsOrthogonalAfterTheRun() {
		Node2 left = node(0, 0), right = node(100, 0), top = node(50, -100);
		graph.createEdge(left, right);
		graph.createEdge(right, top);
		graph.createEdge(top, left);

		new b_2().doLayout(graph);

		assertOrthogonal();
		assertEquals(3, graph.edgeCount());
		assertEquals(3, graph.nodeCount());
	}

	@Test
	void edgeFromAGroupToItsChildLeavesTheGroupAndComesBack() {
		// child and group share the centre (0, 0), and the group grows to 200 by 200, so it spans
		// -100 to 100 on both axes and contains the child.
		Node2 group = node(0, 0), child = node(0, 0), other = node(300, 0);
		graph.setSize(group, 200, 200);
		graph.setCenter(group, 0, 0);
		NodeMap groups = Maps.createNodeMap(), parents = Maps.createNodeMap();
		groups.setBool(group, true);
		parents.set(child, group);
		graph.addDataProvider(BalloonModel.GROUP_KEY, groups);
		graph.addDataProvider(BalloonModel.PARENT_KEY, parents);
		Edge inward = graph.createEdge(group, child);
		graph.createEdge(child, other);

		new b_2().doLayout(graph);

		assertOrthogonal();
		assertEquals(3, graph.nodeCount());
		assertEquals(2, graph.edgeCount());
		// out through the right side of the group, round its upper right corner and down into the child
		Point[] path = graph.getPath(inward).toPointArray();
		// path[1] lies right of the group's right side at x 100, and path[2] lies above its top at
		// y -100.
		assertTrue(path[1].x > 100 && path[2].y < -100, java.util.Arrays.toString(path));
	}

	@Test
	void noTimeLeaveKeepsTwoBends() {
		Node2 left = node(0, 0), top = node(100, -100);
		Edge edge = graph.createEdge(left, top);
		b_2 stage = new b_2();
		stage.g(0);

		stage.doLayout(graph);

		assertOrthogonal();
		// After g(0), the path holds 4 points: the two ends and two bends.
		assertEquals(4, graph.getPath(edge).size());
	}

	@Test
	void labelAtTheSourceEndSitsOnThePathJustOutsideTheSource() {
		Node2 left = node(0, 0), right = node(200, 0);
		Edge edge = graph.createEdge(left, right);
		PlacementDescriptor atSource = new PlacementDescriptor();
		atSource.setPlacementAlongEdge((byte) 64);
		LabelLayoutData label = new LabelLayoutData(new Size(20, 10), atSource);
		EdgeMap labels = Maps.createEdgeMap();
		labels.set(edge, new r_2[] { label });
		graph.addDataProvider(db.bf, labels);

		new b_2().doLayout(graph);

		// left spans x -15 to 15, so 15 is where its right side meets the path. -5 is half the
		// label height of 10 taken from the path's y of 0.
		assertEquals(15, label.qd());
		assertEquals(-5, label.vd());
	}
}
