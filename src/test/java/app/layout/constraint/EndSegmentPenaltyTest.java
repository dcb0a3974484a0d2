package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node;
import y.base.Node2;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;

class EndSegmentPenaltyTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	private Node2 node(double x, double y, double width, double height) {
		Node2 n = graph.createNode();
		graph.setSize(n, width, height);
		graph.setLocation(n, x, y);
		return n;
	}

	// the first or the last segment: from where the path leaves the source's box to the first
	// bend, or from the last bend to where it meets the target's box
	private double endSegment(Edge e, boolean first, double minimal) {
		EdgeRouter router = new EdgeRouter();
		// Only the end segment penalty is added; the least first or last length is set on it
		// before the layout.
		router.penalties.add(new EndSegmentPenalty());
		if (first)
			router.zbb().b(minimal);
		else
			router.zbb().e(minimal);
		router.doLayout(graph);
		Point[] p = graph.getPath(e).toPointArray();
		// p[1] and p[p.length - 2] are the bends next to the ends, so the path must have at least
		// one bend.
		Point bend = first ? p[1] : p[p.length - 2], end = first ? p[0] : p[p.length - 1];
		Node node = first ? e.source() : e.target();
		double x = graph.getX(node), y = graph.getY(node);
		// A vertical end segment is measured along y and a horizontal one along x, from the near
		// side of the 30 x 30 box to the bend. A bend at x 135 beside a target at x 100 gives 135
		// - 100 - 30 = 5.
		return bend.x == end.x ? (bend.y < y ? y - bend.y : bend.y - y - 30) : (bend.x < x ? x - bend.x : bend.x - x - 30);
	}

	// the nodes above and left of the target leave it 10 wide ways in from there: the shortest
	// path comes down between them and enters the target after 5; with a least last segment of
	// 14 it goes round and enters from the right after at least 14
	@Test
	void lastSegmentGetsItsLeastLength() {
		Edge e = graph.createEdge(node(0, 0, 30, 30), node(100, 100, 30, 30));
		node(100, 40, 30, 50);
		node(40, 100, 50, 60);
		assertEquals(5, endSegment(e, false, 0));
		assertTrue(endSegment(e, false, 14) >= 14, graph.getPath(e).toString());
	}

	// the nodes above and left of the source leave it 8 wide ways out there, where the first
	// segment is 4 long; with a least first segment of 12 the path leaves by the right, where the
	// way is 20 wide, and bends 12 or more beyond the source
	@Test
	void firstSegmentGetsItsLeastLength() {
		Edge e = graph.createEdge(node(100, 100, 30, 30), node(0, 0, 30, 30));
		node(100, 42, 30, 50);
		node(42, 100, 50, 60);
		assertTrue(endSegment(e, true, 12) >= 12, graph.getPath(e).toString());
	}
}
