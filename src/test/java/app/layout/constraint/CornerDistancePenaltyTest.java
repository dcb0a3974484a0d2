package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;

class CornerDistancePenaltyTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	private Node2 node(double x, double y) {
		Node2 n = graph.createNode();
		graph.setSize(n, 100, 100);
		graph.setLocation(n, x, y);
		return n;
	}

	private Point[] route(Edge e, double cornerDistance) {
		EdgeRouter router = new EdgeRouter();
		router.penalties.add(new CornerDistancePenalty());
		router.zbb().d(cornerDistance);
		router.doLayout(graph);
		return graph.getPath(e).toPointArray();
	}

	// the target lies 85 lower: the straight edge runs in the middle of what both boxes share, 7.5
	// below the target's upper corner; with a corner distance of 10 it keeps 10 away from it
	@Test
	void straightEdgeEntersTheTargetAwayFromItsCorner() {
		Edge e = graph.createEdge(node(0, 0), node(300, 85));
		Point[] free = route(e, 0);
		assertEquals(2, free.length);
		assertEquals(7.5, free[1].y - 85);
		Point[] kept = route(e, 10);
		assertEquals(2, kept.length);
		assertEquals(kept[0].y, kept[1].y);
		assertTrue(kept[1].y - 85 >= 10, graph.getPath(e).toString());
	}

	// a fractional penalty counts in full: a step into the source box across a border that comes 5
	// near its corner costs the whole 0.5
	@Test
	void fractionalPenaltyIsNotCutOff() {
		Node2 a = node(0, 0);
		Edge e = graph.createEdge(a, node(300, 0));
		EdgeRouter router = new EdgeRouter();
		router.zbb().d(10);
		router.zbb().getPenalties().cornerPenalty = 0.5;
		RouteMath math = router.setUp(graph);
		LayoutPass pass = new LayoutPass(math, router.zbb());
		pass.setEdge(e);
		pass.setLink((Link) math.state.getRoute(e, math.anchors).getLinks().get(0));
		CornerDistancePenalty penalty = new CornerDistancePenalty();
		penalty.setup(pass);
		Cell outside = new PathCell(100, 0, 300, 100, 0, 0);
		assertEquals(0.5, penalty.cornerPenalty(new EdgeSegment(outside), outside, new Interval(5, 50, 100, true), null, 0));
	}
}
