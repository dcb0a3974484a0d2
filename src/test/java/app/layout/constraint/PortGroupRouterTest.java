package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutKeys;
import y.layout.PortConstraint;

class PortGroupRouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final EdgeMap ids = graph.createEdgeMap();
	private final Node2 a = graph.createNode();

	// an edge from A to a node at (x, y) with the source group id g
	private Edge grouped(Node2 target) {
		Edge e = graph.createEdge(a, target);
		// Every member gets the same id, so the edges form one group.
		ids.set(e, "g");
		return e;
	}

	private Node2 node(double x, double y) {
		Node2 n = graph.createNode();
		graph.setLocation(n, x, y);
		return n;
	}

	private Point[] route(Edge[] edges, int i) {
		return graph.getPath(edges[i]).toPointArray();
	}

	private Edge[] routeToThreeAt(double x) {
		// The targets lie x to the right, level with A and 100 above and below it.
		Edge[] edges = { grouped(node(x, -100)), grouped(node(x, 0)), grouped(node(x, 100)) };
		graph.addDataProvider(LayoutKeys.SOURCE_GROUP_KEY, ids);
		new EdgeRouter().doLayout(graph);
		return edges;
	}

	// 400 away the group gets no hub, as canRoute drops a group of routed edges to three nodes;
	// the bundling lets the later edges start on the route of the first: all three leave A by one
	// leg, up to the joint at (15, -85), and the graph keeps its four nodes
	@Test
	void groupSharesItsFirstLegUpToOneJoint() {
		Edge[] edges = routeToThreeAt(400);
		for (int i = 0; i < 3; i++) {
			// (15, 15) is A's centre: the grouped ends start at the centre, not on a side.
			assertEquals(new Point(15, 15), route(edges, i)[0]);
			// -85 is 100 above A's centre, level with the centre of the top target.
			assertEquals(new Point(15, -85), route(edges, i)[1], graph.getPath(edges[i]).toString());
		}
		// These are A and the three targets; no joint or hub is left as a node.
		assertEquals(4, graph.nodeCount());
	}

	// 100 away the group ids become a port key, and the three ends share one port: the middle of
	// A's right side, which faces B, C and D
	@Test
	void nearGroupSharesAPort() {
		Edge[] edges = routeToThreeAt(100);
		for (int i = 0; i < 3; i++)
			assertEquals(new Point(30, 15), route(edges, i)[0]);
		assertEquals(4, graph.nodeCount());
	}

	// two of the edges end at one node, so the group goes through a hub: each path is the link from
	// A to the hub (beyond A's right side) followed by the member's own route from the hub, which
	// leaves it in the link's direction; the hub is gone afterwards
	@Test
	void groupWithTwoEdgesToOneNodeMeetsAtAHub() {
		Node2 b = node(400, -100);
		Edge[] edges = { grouped(b), grouped(b), grouped(node(400, 100)) };
		graph.addDataProvider(LayoutKeys.SOURCE_GROUP_KEY, ids);
		new EdgeRouter().doLayout(graph);
		Point hub = route(edges, 0)[1];
		// The hub lies right of A's side at x 30, level with A's centre.
		assertTrue(hub.x > 30 && hub.y == 15, hub.toString());
		for (int i = 0; i < 3; i++) {
			Point[] p = route(edges, i);
			assertEquals(new Point(15, 15), p[0]);
			assertEquals(hub, p[1]);
			// The hub appears twice, as the end of the link and as the start of the member's own
			// route.
			assertEquals(hub, p[2]);
			// At y 15 after the hub, the member's route first keeps the link's horizontal
			// direction.
			assertEquals(15, p[3].y, graph.getPath(edges[i]).toString());
		}
		// These are A, B and the lower target; the hub node is gone.
		assertEquals(3, graph.nodeCount());
	}

	// grouped at their target A, the edges come in through a hub and go on along the link from the
	// hub back to A: each ends at A's centre, the three by one last leg
	@Test
	void groupAtTheTargetEndsOnIt() {
		Node2 b = node(400, -100);
		Edge[] edges = { graph.createEdge(b, a), graph.createEdge(b, a), graph.createEdge(node(400, 100), a) };
		for (int i = 0; i < 3; i++)
			ids.set(edges[i], "g");
		graph.addDataProvider(LayoutKeys.TARGET_GROUP_KEY, ids);
		new EdgeRouter().doLayout(graph);
		// The second-last point of the first edge is the hub.
		Point hub = route(edges, 0)[route(edges, 0).length - 2];
		for (int i = 0; i < 3; i++) {
			Point[] p = route(edges, i);
			// The edges still end at A, not at the hub.
			assertSame(a, edges[i].target());
			assertEquals(new Point(15, 15), p[p.length - 1], graph.getPath(edges[i]).toString());
			assertEquals(hub, p[p.length - 2]);
		}
	}

	// a self-loop of A whose two ends share a port key gets the shared port at both ends, and the
	// weak NORTH constraint of its target end goes as that of its source end does
	@Test
	void selfLoopSharingAPortLosesTheConstraintOfItsTargetEnd() {
		Edge loop = graph.createEdge(a, a);
		RouteMath math = new EdgeRouter().setUp(graph);
		PortMap ports = new PortMap(graph, math.grid);
		ports.setFlag(loop, true);
		ports.setKey(loop, "k", true);
		// The same key at the source (true) and the target (false) end makes the loop share one
		// port.
		ports.setKey(loop, "k", false);
		ports.setConstraint(loop, PortConstraint.create((byte) 1, false), false);
		PortGroupRouter.routeAll(graph, new BalloonModel(graph), new RouterSetup(math), ports, null);
		// The constraint set on the target end is gone after routing.
		assertNull(ports.getPortConstraint(loop, false));
		assertEquals(ports.getPortCandidates(loop, true), ports.getPortCandidates(loop, false));
	}
}
