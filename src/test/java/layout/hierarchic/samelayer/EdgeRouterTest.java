/*
 * Builds small layered graphs in a LayerList that shares a LayoutData with the graph, and marks
 * edges with group keys. routeEdges then adds anchor nodes in newly inserted layers. After anchor
 * centres are set by hand, reorderSegments turns the anchors back into bends on the original
 * edges. The last test runs smoothEdges on a hand-set path to check how corners are cut.
 */
package layout.hierarchic.samelayer;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.Node2;
import y.base.PointList;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutKeys;
import y.layout.PortConstraint;
import y.util.Maps;

class EdgeRouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final LayerList layers = new LayerList();
	private final LayoutData data = new LayoutData(graph, layers);
	private final EdgeRouter router = new EdgeRouter();

	// nodes of 30x30 at the given upper left corners, in the given layers
	private Node2 node(int layer, double x, double y) {
		// The location is the upper-left corner, so a node placed at x has its centre at x + 15.
		Node2 node = graph.createNode();
		graph.setLocation(node, x, y);
		// A layer is inserted only when the index equals the current size, so callers have to fill
		// layers 0, 1, 2 and so on in order.
		if (layers.size() == layer)
			layers.insertLayer((byte) 0, layer);
		layers.getLayer(layer).add(node);
		return node;
	}

	private void keys(Object key, Edge... edges) {
		// Reuses an existing map under the key, so a key can be set in several calls without
		// losing earlier edges.
		EdgeMap map = (EdgeMap) graph.getDataProvider(key);
		if (map == null)
			graph.addDataProvider(key, map = Maps.createEdgeMap());
		// Every edge passed in one call gets the same value "k" and so belongs to one group.
		for (int i = 0; i < edges.length; i++)
			map.set(edges[i], "k");
	}

	private void route() {
		// A fresh BendCreator is made on each call; the last four arguments are passed as null.
		router.routeEdges(graph, layers, data, new BendCreator(graph, data), null, null, null, null);
	}

	private Point[] bends(Edge e) {
		Point[] path = graph.getPath(e).toPointArray();
		// Drops the first and last path points, the edge's end points, leaving only its bends.
		return java.util.Arrays.copyOfRange(path, 1, path.length - 1);
	}

	@Test
	void edgesWithOneTargetGroupKeyShareOneAnchorPoint() {
		Node2 a = node(0, 0, 0), b = node(0, 100, 0), c = node(1, 50, 200);
		Edge ac = graph.createEdge(a, c), bc = graph.createEdge(b, c);
		keys(LayoutKeys.TARGET_GROUP_KEY, ac, bc);

		route();

		// one anchor, in a layer inserted between the two
		assertEquals(3, layers.size());
		assertEquals(1, layers.getLayer(1).getNodes().size());
		Node anchor = layers.getLayer(1).getNodes().first();
		// Both grouped edges now enter the anchor, and one edge leads on to c.
		assertEquals(2, anchor.inDegree());
		assertEquals(1, anchor.outDegree());
		// ac is gone while the anchor stands in for it; bends(ac) further down reads it again
		// after reorderSegments.
		assertFalse(graph.contains(ac));

		// The anchor's centre, x = 65, is c's centre x (50 + 15).
		graph.setCenter(anchor, 65, 115);
		router.reorderSegments(graph, layers, data);

		// reorderSegments removes the anchor and puts its centre into each original edge as a
		// bend.
		assertFalse(graph.contains(anchor));
		assertArrayEquals(new Point[] {new Point(65, 115)}, bends(ac));
		assertArrayEquals(new Point[] {new Point(65, 115)}, bends(bc));
	}

	@Test
	void anEdgeWithBothKeysRunsThroughTheSourceAnchorAndTheTargetAnchor() {
		Node2 a = node(0, 0, 0), b = node(0, 100, 0), c = node(1, 50, 300), d = node(1, 150, 300);
		Edge ac = graph.createEdge(a, c), bc = graph.createEdge(b, c), ad = graph.createEdge(a, d);
		keys(LayoutKeys.SOURCE_GROUP_KEY, ac, ad);
		keys(LayoutKeys.TARGET_GROUP_KEY, ac, bc);

		route();

		// Two layers are inserted: layer 1 holds the anchor shared by ac and ad, and layer 2 holds
		// the anchor shared by ac and bc.
		assertEquals(4, layers.size());
		Node lower = layers.getLayer(1).getNodes().first(), upper = layers.getLayer(2).getNodes().first();
		// ac is the only edge in both groups, so it is the one that links the two anchors.
		assertNotNull(lower.getEdgeTo(upper));
		// x = 15 is a's centre and x = 65 is c's centre.
		graph.setCenter(lower, 15, 100);
		graph.setCenter(upper, 65, 200);
		router.reorderSegments(graph, layers, data);

		// ac keeps both anchor centres as bends, in order from source to target, while bc and ad
		// each get only the anchor of their own group.
		assertArrayEquals(new Point[] {new Point(15, 100), new Point(65, 200)}, bends(ac));
		assertArrayEquals(new Point[] {new Point(65, 200)}, bends(bc));
		assertArrayEquals(new Point[] {new Point(15, 100)}, bends(ad));
	}

	@Test
	void smoothingCutsTheCornersOfAGroupedEdgeLeavingAtTheSouth() {
		Node2 a = node(0, 0, 0), c = node(1, 50, 300);
		Edge ac = graph.createEdge(a, c);
		keys(LayoutKeys.TARGET_GROUP_KEY, ac);
		EdgeMap ports = Maps.createEdgeMap();
		// The source port constraint is created with side value 2.
		ports.set(ac, PortConstraint.create((byte) 2));
		graph.addDataProvider(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY, ports);
		// The path runs from a's centre (15,15) through corners at (15,100) and (65,100) to c's
		// centre (65,315).
		PointList path = new PointList();
		path.add(new Point(15, 15));
		path.add(new Point(15, 100));
		path.add(new Point(65, 100));
		path.add(new Point(65, 315));
		graph.setPath(ac, path);

		router.smoothEdges(graph, data, new CurveSmoother(3));

		// With CurveSmoother(3), each corner becomes two points 3 units back along its adjoining
		// segments: (15,100) becomes (15,97) and (18,100), and (65,100) becomes (62,100) and
		// (65,103).
		assertArrayEquals(new Point[] {new Point(15, 97), new Point(18, 100), new Point(62, 100), new Point(65, 103)},
				bends(ac));
	}
}
