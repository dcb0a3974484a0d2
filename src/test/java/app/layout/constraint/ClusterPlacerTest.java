package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.base.ObjectMap;
import y.geom.Offset;
import y.geom.Point;
import y.geom.Size;
import y.layout.DefaultLayoutGraph;
import y.layout.LabelKeys;
import y.layout.LabelLayoutData;
import y.layout.PlacementDescriptor;
import y.util.Maps;

class ClusterPlacerTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	/**
	 * A node of size w x h with its top-left corner at (x, y).
	 */
	private Node2 box(double x, double y, double w, double h) {
		Node2 n = graph.createNode();
		graph.setSize(n, w, h);
		graph.setLocation(n, x, y);
		return n;
	}

	// T lies in a closed ring of four nodes, so no free way leads to it and the search alone finds
	// no path. The cluster placement finds the cheapest ways through the ring, each across one of
	// its nodes, and guides the search: the edge from S comes up to T's row and runs left into T
	// across the right node of the ring only
	@Test
	void enclosedTargetIsReachedAcrossOneNodeOfTheRing() {
		Node2 t = box(100, 100, 30, 30);
		ring();
		Edge e = graph.createEdge(box(300, 300, 30, 30), t);
		new EdgeRouter().doLayout(graph);
		// From S's centre up to T's row at 115, then left into T's centre. This crosses only the
		// ring's right node, x 160 to 180.
		assertArrayEquals(new Point[] {new Point(315, 315), new Point(315, 115), new Point(115, 115)},
				graph.getPath(e).toPointArray());
	}

	// a second edge, from the left, is guided by the same cluster placement of the run: each edge
	// crosses one node of the ring
	@Test
	void eachEdgeIntoTheRingCrossesOneNodeOfIt() {
		Node2 t = box(100, 100, 30, 30);
		Node2[] ring = ring();
		Edge e = graph.createEdge(box(300, 300, 30, 30), t), f = graph.createEdge(box(-200, 0, 30, 30), t);
		new EdgeRouter().doLayout(graph);
		// Each edge must cross exactly one ring node, not none and not two.
		for (Edge edge : new Edge[] {e, f})
			assertEquals(1, crossed(ring, edge), graph.getPath(edge).toString());
	}

	// with the labels placed while routing, the labels rebuild the cells and the second search
	// round is guided by a cluster graph of those: the labelled edge still ends in T, crossing one
	// node of the ring
	@Test
	void labelledEdgeIntoTheRingCrossesOneNodeOfIt() {
		Node2 t = box(100, 100, 30, 30);
		Node2[] ring = ring();
		Edge e = graph.createEdge(box(300, 300, 30, 30), t);
		ObjectMap labels = Maps.createHashedMap();
		// One label of 30 x 10 on e, handed in under EDGE_LABEL_DATA_KEY.
		labels.set(e, new LabelLayoutData[] {new LabelLayoutData(new Size(30, 10), new PlacementDescriptor())});
		graph.addDataProvider(LabelKeys.EDGE_LABEL_DATA_KEY, labels);
		EdgeRouter router = new EdgeRouter();
		router.og(true);
		router.doLayout(graph);
		Point[] p = graph.getPath(e).toPointArray();
		// The path's last point must lie in T's box, so the edge really reaches T.
		assertTrue(graph.getBounds(t).containsPoint(p[p.length - 1]), graph.getPath(e).toString());
		assertEquals(1, crossed(ring, e), graph.getPath(e).toString());
	}

	// the number of the nodes whose boxes the edge's path runs through
	private int crossed(Node2[] nodes, Edge edge) {
		Point[] p = graph.getPath(edge).toPointArray();
		int crossed = 0;
		for (Node2 n : nodes) {
			Offset b = graph.getBounds(n);
			// Strict comparisons: a segment that only touches a box border does not count. The
			// break counts each node once however many segments cross it.
			for (int i = 1; i < p.length; i++)
				if (Math.min(p[i - 1].x, p[i].x) < b.x + b.width && Math.max(p[i - 1].x, p[i].x) > b.x
						&& Math.min(p[i - 1].y, p[i].y) < b.y + b.height && Math.max(p[i - 1].y, p[i].y) > b.y) {
					crossed++;
					break;
				}
		}
		return crossed;
	}

	// the closed ring of four nodes round the box (100,100,30,30)
	private Node2[] ring() {
		// Top and bottom bars 130 x 20 and left and right bars 20 x 90. The inner opening runs
		// from 70 to 160 on both axes, leaving 30 around T on every side.
		return new Node2[] {box(50, 50, 130, 20), box(50, 160, 130, 20), box(50, 70, 20, 90), box(160, 70, 20, 90)};
	}
}
