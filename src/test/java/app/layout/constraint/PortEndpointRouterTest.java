package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutKeys;
import y.layout.Port;
import y.layout.PortConstraint;
import y.layout.PortSet;

class PortEndpointRouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final Node2 a = graph.createNode(), b = graph.createNode();
	private final Edge e = graph.createEdge(a, b);

	PortEndpointRouterTest() {
		// With nodes 30 wide, B's left side at x 40 leaves a gap 10 wide to A's right side at x
		// 30.
		graph.setLocation(b, 40, 0);
	}

	// a path from A's right side to B's left side of one-unit steps around a loop 200 deep: its
	// longest segment is more than five times the average and the median, longer than its first and
	// last segment and than the distances of its ends, so the edge counts as long
	private void makeLong() {
		PointList p = new PointList();
		// (30, 15) is the middle of A's right side.
		double x = 30, y = 15;
		p.add(new Point(x, y));
		// One-unit steps alternating between y 15 and 16 keep the average and the median segment
		// length near 1 beside the drop of 200.
		for (int i = 0; i < 5; i++) {
			p.add(new Point(++x, y));
			p.add(new Point(x, y = y == 15 ? 16 : 15));
		}
		p.add(new Point(x, y + 200));
		p.add(new Point(++x, y + 200));
		p.add(new Point(x, y));
		while (x < 39) {
			p.add(new Point(++x, y));
			p.add(new Point(x, y = y == 15 ? 16 : 15));
		}
		// The last point is the middle of B's left side.
		p.add(new Point(40, 15));
		graph.setPath(e, p);
	}

	private Point[] routeWithRightPortConstraint() {
		// This is 15 right of A's centre, on A's right side, where the route then starts at (30,
		// 15).
		graph.setSourcePoint(e, new Point(15, 0));
		EdgeMap constraints = graph.createEdgeMap();
		constraints.set(e, new PortConstraint((byte) 4, true));
		graph.addDataProvider(LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY, constraints);
		new EdgeRouter().doLayout(graph);
		return graph.getPath(e).toPointArray();
	}

	// the strong constraint fixes the source end at A's right side; the long edge is pinned there
	// and runs straight to B
	@Test
	void longEdgeIsPinnedToItsFixedPort() {
		makeLong();
		// (55, 15) is B's centre, 40 + 15, so the long loop gives way to one straight segment.
		assertArrayEquals(new Point[] {new Point(30, 15), new Point(55, 15)}, routeWithRightPortConstraint());
	}

	// the last two points of the edge to B, which lies lower right, with a strong SOUTH constraint
	// at its target
	private Point[] lastLegIntoBFromTheSouth() {
		graph.setLocation(b, 100, 100);
		EdgeMap constraints = graph.createEdgeMap();
		constraints.set(e, new PortConstraint((byte) 2, true));
		graph.addDataProvider(LayoutKeys.TARGET_PORT_CONSTRAINT_KEY, constraints);
		new EdgeRouter().doLayout(graph);
		Point[] p = graph.getPath(e).toPointArray();
		// The path must have at least two points.
		return new Point[] {p[p.length - 2], p[p.length - 1]};
	}

	// an edge that is not long is not pinned, but its strong constraint holds all the same: the
	// edge ends in the middle of B's south side, coming up from below
	@Test
	void strongConstraintHoldsForAnEdgeThatIsNotLong() {
		// This is 15 below B's centre, on its south side, and lands at (115, 130) once B moves to
		// (100, 100).
		graph.setTargetPoint(e, new Point(0, 15));
		Point[] p = lastLegIntoBFromTheSouth();
		assertEquals(new Point(115, 130), p[1]);
		assertTrue(p[0].x == p[1].x && p[0].y > p[1].y, graph.getPath(e).toString());
	}

	// left at B's centre, the end point pins the port there, on B's south side: the edge still comes
	// up from below B, straight through that side into the centre
	@Test
	void strongConstraintAtTheCentreEntersByItsSide() {
		Point[] p = lastLegIntoBFromTheSouth();
		assertEquals(new Point(115, 115), p[1]);
		// The point before the end lies below B's bottom at 130, so the last segment crosses that
		// side.
		assertTrue(p[0].x == p[1].x && p[0].y > 130, graph.getPath(e).toString());
	}

	// of A's ports only the right one is fixed, so the long edge is pinned there; it leaves the
	// port in that port's direction, not in that of the free top port listed first
	@Test
	void pinnedEndLeavesInTheDirectionOfItsPort() {
		makeLong();
		PortSet ports = new PortSet();
		// The free port is listed first, so a route leaving rightwards shows that the fixed port
		// at (15, 0), on A's right side, sets the direction.
		ports.add(Port.createFree(1), 1);
		ports.add(Port.create(15, 0, 4), 1);
		NodeMap sets = graph.createNodeMap();
		sets.set(a, ports);
		graph.addDataProvider(PortSet.KEY, sets);
		new EdgeRouter().doLayout(graph);
		assertArrayEquals(new Point[] {new Point(30, 15), new Point(55, 15)}, graph.getPath(e).toPointArray());
	}
}
