package app.balloon;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;
import y.layout.Port;
import y.util.Maps;

class EdgePortRouterTest {

	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final NodeMap parents = Maps.createNodeMap(), groups = Maps.createNodeMap();
	private final EdgeMap targetIds = Maps.createEdgeMap();

	EdgePortRouterTest() {
		graph.addDataProvider(BalloonModel.PARENT_KEY, parents);
		graph.addDataProvider(BalloonModel.GROUP_KEY, groups);
		graph.addDataProvider(PortIdKeys.TARGET_PORT_ID, targetIds);
	}

	/**
	 * A new node under the given parent. A null parent leaves it at the top level.
	 */
	private Node node(Node parent) {
		Node node = graph.createNode();
		parents.set(node, parent);
		return node;
	}

	@Test
	void targetPortStaysAtTheTargetAcrossGroupBorders() {
		// s in group A, t in group B, A and B in group R; s->t ends at port p on top of t
		Node r = node(null), a = node(r), b = node(r), s = node(a), t = node(b);
		groups.setBool(r, true);
		groups.setBool(a, true);
		groups.setBool(b, true);
		Edge edge = graph.createEdge(s, t);
		targetIds.set(edge, "p");
		// The port point is relative to t's centre: (0, -15) is the middle of the top side of a
		// 30-high node.
		graph.setTargetPoint(edge, new Point(0, -15));
		EdgePortRouter router = new EdgePortRouter(graph, new BalloonModel(graph));

		// The edge crosses the borders of A and B, so it is split into a chain. The original edge
		// becomes the first link.
		assertTrue(router.routePortEdges());
		// s->A (the edge itself), A->B and B->t; B->t has t's port
		assertEquals(3, graph.edgeCount());
		assertSame(a, edge.target());
		Edge ab = a.firstOutEdge(), bt = t.firstInEdge();
		assertSame(b, ab.target());
		assertSame(b, bt.source());
		assertEquals("p", graph.getDataMap(PortIdKeys.TARGET_PORT_ID).get(bt));
		assertEquals(new Point(0, -15), graph.getTargetPoint(bt));

		// a router gives the chain a bend and moves the port on t
		graph.getBends(ab).addPoint(50, 100);
		graph.setTargetPoint(bt, new Point(5, -15));
		// Together with restoreProviders, this folds the chain back into the one edge s->t. The
		// edge keeps the bend and the port moved on B->t.
		router.assignBendPoints();
		router.restoreProviders();

		assertEquals(1, graph.edgeCount());
		assertSame(s, edge.source());
		assertSame(t, edge.target());
		assertEquals(new Point(50, 100), graph.getBends(edge).getPoint(0));
		assertEquals(new Point(5, -15), graph.getTargetPoint(edge));
		assertEquals("p", graph.getDataMap(PortIdKeys.TARGET_PORT_ID).get(edge));
		// Only target port ids were given, so no source port map remains.
		assertNull(graph.getDataMap(PortIdKeys.SOURCE_PORT_ID));
	}

	@Test
	void storedPortPointOfAGroupBecomesAPortOnItsSide() {
		// u inside group G (30 x 30) ends at port q in the middle of G's top side
		Node g = node(null), u = node(g);
		groups.setBool(g, true);
		Edge edge = graph.createEdge(u, g);
		targetIds.set(edge, "q");
		graph.setTargetPoint(edge, new Point(0, -15));
		EdgePortRouter router = new EdgePortRouter(graph, new BalloonModel(graph));
		// Both calls must come before routeNodeEdges, which reads the stored port point of the
		// edge.
		router.updateRoutedEdges();
		router.storePortPoints();
		PointList ports = new PointList();
		EdgeMap sourcePorts = Maps.createEdgeMap(), targetPorts = Maps.createEdgeMap();

		// For a group the result is 0, and its port goes into ports and into the edge's target
		// list.
		assertEquals(0, router.routeNodeEdges(g, ports, sourcePorts, targetPorts));
		Port port = (Port) ports.first();
		assertEquals(1, port.sides);
		assertEquals(new Point(0, -15), port);
		assertSame(port, ((PointList) targetPorts.get(edge)).first());
		// u is no group, so it is not routed and counts its one edge
		assertEquals(1, router.routeNodeEdges(u, ports, sourcePorts, targetPorts));
	}
}
