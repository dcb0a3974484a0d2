package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Cursor;
import y.base.Edge;
import y.base.Node2;
import y.base.NodeMap;
import y.geom.Offset;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;
import y.layout.Port;
import y.layout.PortSet;

class EdgeRouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	private Node2 node(double x, double y) {
		Node2 n = graph.createNode();
		graph.setLocation(n, x, y);
		return n;
	}

	private Point[] path(Edge e) {
		return graph.getPath(e).toPointArray();
	}

	// every segment axis-parallel, and only the first and the last inside a node, their end's
	private void assertOrthogonalAround(Edge e) {
		Point[] p = path(e);
		for (int i = 1; i < p.length; i++) {
			Point s = p[i - 1], t = p[i];
			assertTrue(s.x == t.x || s.y == t.y, graph.getPath(e).toString());
			for (Cursor c = graph.nodes(); c.ok(); c.next()) {
				Offset b = graph.getBounds(c.node());
				if (inside(s.x, t.x, b.x, b.x + b.width) && inside(s.y, t.y, b.y, b.y + b.height))
					assertTrue(c.node() == e.source() && i == 1 || c.node() == e.target() && i == p.length - 1,
							c.node() + " " + graph.getPath(e));
			}
		}
	}

	// whether the stretch from a to b has points strictly between lo and hi
	private static boolean inside(double a, double b, double lo, double hi) {
		// The second clause covers a zero-length stretch: a == b counts when it lies strictly
		// between lo and hi.
		return Math.max(Math.min(a, b), lo) < Math.min(Math.max(a, b), hi) || a == b && lo < a && a < hi;
	}

	@Test
	void edgeGoesAroundTheNodeBetweenItsEnds() {
		// a and c are 30 x 30 nodes on one row, with a third at x 100 between them.
		Node2 a = node(0, 0), c = node(200, 0);
		node(100, 0);
		Edge e = graph.createEdge(a, c);
		new EdgeRouter().doLayout(graph);
		Point[] p = path(e);
		assertEquals(4, p.length, graph.getPath(e).toString());
		assertEquals(new Point(15, 15), p[0]);
		assertEquals(new Point(215, 15), p[3]);
		// The run must pass fully above or below the middle node, which spans y 0 to 30.
		assertTrue(p[1].y < 0 || p[1].y > 30);
		assertOrthogonalAround(e);
	}

	// the extension charges every step across a whole border, so the search takes the lower or
	// left part of each border that the listener offers, and the runs lie there
	@Test
	void pluggedPenaltyAndListenerSteerThePath() {
		Node2 a = node(0, 0), c = node(200, 0);
		node(100, 0);
		Edge e = graph.createEdge(a, c);
		EdgeRouter router = new EdgeRouter();
		router.penalties.add(new NarrowBorders());
		router.doLayout(graph);
		Point[] p = path(e);
		// 5 and 205 lie 5 right of a's and c's left sides, in the middle of each 10-wide part
		// offered.
		assertEquals(5, p[0].x);
		assertEquals(-15, p[1].y);
		assertEquals(205, p[3].x);
	}

	private static class NarrowBorders extends Flags implements PenaltyListener {
		protected void setup(LayoutPass pass) {
			super.setup(pass);
			pass.getListeners().addListener(this);
		}

		protected double penaltyFor(EdgeSegment segment) {
			// Costs 1000 for every segment wider than 10, and nothing for narrower ones.
			return segment.getInterval().getMax() - segment.getInterval().getMin() > 10 ? 1000 : 0;
		}

		public void collectCornerSegments(EdgeSegment current, Cell next, Interval border, java.util.List candidates,
				LayoutPass pass) {
			// Offers only the first 10 of each border, from its minimum.
			candidates.add(new Interval(border.getMin(), border.getMin() + 10, border.getPosition(), border.isVertical()));
		}
	}

	// the nodes above the sources and below the targets leave each edge one way, through the gap
	// column, where both vertical runs lie; the edge that starts higher runs on the left, where its
	// bend to the right crosses nothing, so that neither crosses the other, although it was routed
	// second
	@Test
	void endOrderKeepsStairsApart() {
		Node2 s1 = node(0, 100), s2 = node(0, 200), t1 = node(200, 0), t2 = node(200, 50);
		node(0, 50);
		node(200, 100);
		// second is created before first. The test checks that creation order does not decide the
		// left and right order of the runs.
		Edge second = graph.createEdge(s2, t2), first = graph.createEdge(s1, t1);
		new EdgeRouter().doLayout(graph);
		Point[] p = path(first), q = path(second);
		assertEquals(4, p.length);
		assertEquals(4, q.length);
		// The higher edge's vertical run lies to the left of the lower one's.
		assertTrue(p[1].x < q[1].x, graph.getPath(first) + " " + graph.getPath(second));
	}

	// the cheaper port has room for one edge end only, so the second edge leaves by the other
	@Test
	void fullPortIsNotOfferedAgain() {
		Node2 a = node(0, 0), b = node(100, 0);
		PortSet ports = new PortSet();
		ports.add(Port.create(0, -15, 1, 1), 1);
		ports.add(Port.create(0, 15, 2, 2), 1);
		NodeMap portSets = graph.createNodeMap();
		portSets.set(a, ports);
		graph.addDataProvider(PortSet.KEY, portSets);
		Edge e1 = graph.createEdge(a, b), e2 = graph.createEdge(a, b);
		new EdgeRouter().doLayout(graph);
		// Top port at (15, 0) for e1, bottom port at (15, 30) for e2. Each edge leaves away from
		// the node.
		assertEquals(new Point(15, 0), path(e1)[0]);
		assertEquals(new Point(15, 30), path(e2)[0]);
		assertTrue(path(e1)[1].y < 0 && path(e2)[1].y > 30);
		assertOrthogonalAround(e1);
		assertOrthogonalAround(e2);
	}

	// S's runs to T pass below X, where S leaves room for two runs only: the third edge goes
	// another way, and runs that lie side by side outside the nodes keep the spacing of 10
	@Test
	void parallelRunsKeepTheirSpacing() {
		Node2 s = node(0, 0), x = node(200, -40), t = node(300, 200);
		// X spans y -40 to 20 and covers s's rows from 0 to 20, leaving S's runs a way only below
		// it.
		graph.setSize(x, 30, 60);
		Edge[] edges = { graph.createEdge(s, t), graph.createEdge(s, t), graph.createEdge(s, t) };
		new EdgeRouter().doLayout(graph);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < i; j++) {
				Point[] p = path(edges[i]), q = path(edges[j]);
				for (int a = 1; a < p.length; a++)
					for (int b = 1; b < q.length; b++)
						assertFalse(sideBySide(p[a - 1], p[a], q[b - 1], q[b], 10), graph.getPath(edges[i]) + " " + graph.getPath(edges[j]));
			}
	}

	// whether the segments run the same way closer than the distance over a stretch outside the
	// nodes
	private boolean sideBySide(Point s, Point t, Point u, Point v, double distance) {
		boolean horizontal = s.y == t.y && u.y == v.y, vertical = s.x == t.x && u.x == v.x;
		// Both flags are true only if both segments have zero length, and both false for crossing
		// directions. Neither case counts.
		if (horizontal == vertical)
			return false;
		double lo = Math.max(Math.min(along(s, horizontal), along(t, horizontal)), Math.min(along(u, horizontal), along(v, horizontal)));
		double hi = Math.min(Math.max(along(s, horizontal), along(t, horizontal)), Math.max(along(u, horizontal), along(v, horizontal)));
		double across = horizontal ? s.y : s.x, middle = (lo + hi) / 2;
		// The overlap's midpoint inside any node exempts the pair, because runs may meet inside a
		// node.
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (graph.getBounds(c.node()).containsPoint(horizontal ? new Point(middle, across) : new Point(across, middle)))
				return false;
		return lo < hi && Math.abs(across - (horizontal ? u.y : u.x)) < distance;
	}

	private static double along(Point p, boolean horizontal) {
		return horizontal ? p.x : p.y;
	}

	// three parallel edges from A to B, and edges leaving in stairs between rows of nodes, cross
	// nowhere in any of the four mirror images of the input
	@Test
	void parallelEdgesAndStairsCrossInNoMirrorImage() {
		// The stairs edges s2->t2 and s1->t1 and the blocking nodes repeat the set-up of
		// endOrderKeepsStairsApart.
		double[][] parallel = { { 0, 0 }, { 200, 100 } }, stairs = { { 0, 100 }, { 0, 200 }, { 200, 0 }, { 200, 50 }, { 0, 50 }, { 200, 100 } };
		for (int sx = -1; sx <= 1; sx += 2)
			for (int sy = -1; sy <= 1; sy += 2) {
				assertEquals(0, crossings(parallel, new int[][] { { 0, 1 }, { 0, 1 }, { 0, 1 } }, sx, sy), sx + " " + sy);
				assertEquals(0, crossings(stairs, new int[][] { { 1, 3 }, { 0, 2 } }, sx, sy), sx + " " + sy);
			}
	}

	// parallel edges in both directions, A->B, B->A and A->B with B below A, cross nowhere in any
	// of the four mirror images: the edge from B keeps its place among the others as if it ran from A
	@Test
	void parallelEdgesBothWaysCrossInNoMirrorImage() {
		for (int sx = -1; sx <= 1; sx += 2)
			for (int sy = -1; sy <= 1; sy += 2)
				assertEquals(0, crossings(new double[][] { { 0, 0 }, { 100, 200 } }, new int[][] { { 0, 1 }, { 1, 0 }, { 0, 1 } }, sx, sy),
						sx + " " + sy);
	}

	// the points where a path's horizontal segment crosses another's vertical one, with the nodes
	// (30 x 30, at the given places) mirrored in x and y by the signs
	private static int crossings(double[][] places, int[][] ends, int sx, int sy) {
		DefaultLayoutGraph g = new DefaultLayoutGraph();
		Node2[] nodes = new Node2[places.length];
		for (int i = 0; i < places.length; i++) {
			nodes[i] = g.createNode();
			// A negative sign also shifts the box by 30, so it covers the mirrored area. For
			// example, x 200 becomes -230, and -230 to -200 mirrors 200 to 230.
			g.setLocation(nodes[i], sx * places[i][0] - (sx < 0 ? 30 : 0), sy * places[i][1] - (sy < 0 ? 30 : 0));
		}
		Edge[] edges = new Edge[ends.length];
		for (int i = 0; i < ends.length; i++)
			edges[i] = g.createEdge(nodes[ends[i][0]], nodes[ends[i][1]]);
		new EdgeRouter().doLayout(g);
		int count = 0;
		// All ordered pairs are counted, so each crossing is found once from its horizontal
		// segment, and a path crossing itself counts too.
		for (int i = 0; i < edges.length; i++)
			for (int j = 0; j < edges.length; j++) {
				Point[] p = g.getPath(edges[i]).toPointArray(), q = g.getPath(edges[j]).toPointArray();
				for (int a = 1; a < p.length; a++)
					for (int b = 1; b < q.length; b++)
						if (p[a - 1].y == p[a].y && q[b - 1].x == q[b].x && between(q[b].x, p[a - 1].x, p[a].x)
								&& between(p[a].y, q[b - 1].y, q[b].y))
							count++;
			}
		return count;
	}

	private static boolean between(double value, double a, double b) {
		return Math.min(a, b) < value && value < Math.max(a, b);
	}
}
