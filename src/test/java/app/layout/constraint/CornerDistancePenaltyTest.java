package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.geom.Offset;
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

	// the boxes face each other only along 90..100, which comes 5 near a corner of each: with a
	// corner distance of 20 the edge leaves the source and enters the target 20 or more away from
	// the corners of the side it crosses
	@Test
	void pathKeepsTheCornerDistanceAtBothEnds() {
		// s spans y 0 to 100 and t spans 90 to 150, so they face each other only along 90 to 100.
		Node2 s = node(0, 0), t = node(300, 90);
		graph.setSize(t, 60, 60);
		Point[] p = route(graph.createEdge(s, t), 20);
		// n is the index of the last point, the one inside t.
		int n = p.length - 1;
		assertTrue(cornerGap(graph.getBounds(s), p[0], p[1]) >= 20, java.util.Arrays.toString(p));
		assertTrue(cornerGap(graph.getBounds(t), p[n], p[n - 1]) >= 20, java.util.Arrays.toString(p));
	}

	// how far the segment from the box's centre p towards q crosses the box's side from that side's
	// nearer corner
	private static double cornerGap(Offset b, Point p, Point q) {
		// A vertical end segment crosses the top or bottom side, so its gap to the nearer corner
		// is measured in x. A horizontal one is measured in y.
		return p.x == q.x ? Math.min(p.x - b.x, b.x + b.width - p.x) : Math.min(p.y - b.y, b.y + b.height - p.y);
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
		// The border runs from 5 to 50 on the vertical line x 100, the right side of a. Its end at
		// 5 lies 5 from the corner at 0, within the corner distance of 10.
		assertEquals(0.5, penalty.cornerPenalty(new EdgeSegment(outside), outside, new Interval(5, 50, 100, true), null, 0));
	}
}
