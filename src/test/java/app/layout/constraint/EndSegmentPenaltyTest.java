package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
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

	// the last segment: from the last bend to where the path meets the target's box
	private double lastSegment(Edge e, double minimal) {
		EdgeRouter router = new EdgeRouter();
		router.penalties.add(new EndSegmentPenalty());
		router.zbb().e(minimal);
		router.doLayout(graph);
		Point[] p = graph.getPath(e).toPointArray();
		Point bend = p[p.length - 2], end = p[p.length - 1];
		double x = graph.getX(e.target()), y = graph.getY(e.target());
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
		assertEquals(5, lastSegment(e, 0));
		assertTrue(lastSegment(e, 14) >= 14, graph.getPath(e).toString());
	}
}
