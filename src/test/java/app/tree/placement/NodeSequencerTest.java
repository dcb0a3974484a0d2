/*
 * Tests NodeSequencer's tree layouts on a DefaultLayoutGraph. Each test builds a small graph,
 * picks a placer or the multi-parent option, runs doLayout, and then checks node positions, edge
 * paths and node or edge counts. The default, left-right and paired placers are covered, along
 * with forests, the GraphStructureException for a node with two parents, and the multi-parent
 * mode's bus routing. The graph field is the only shared state: JUnit Jupiter creates a new
 * instance per test method by default, so each test starts from an empty graph.
 */
package app.tree.placement;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.GraphStructureException;
import y.base.Node;
import y.base.Node2;
import y.base.PointList;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutKeys;

class NodeSequencerTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	/**
	 * Creates count new nodes, each joined by an edge from parent, and returns them in creation
	 * order.
	 */
	private Node2[] children(Node2 parent, int count) {
		Node2[] result = new Node2[count];
		for (int i = 0; i < count; i++)
			graph.createEdge(parent, result[i] = graph.createNode());
		return result;
	}

	/**
	 * Gives the node's bounding rectangle from its top-left location and size; the overlap loops
	 * call intersects on pairs of these.
	 */
	private Rectangle2D box(Node v) {
		return new Rectangle2D.Double(graph.getX(v), graph.getY(v), graph.getWidth(v), graph.getHeight(v));
	}

	@Test
	void defaultPlacerCentresARowBelowTheParent() {
		Node2 root = graph.createNode();
		Node2[] c = children(root, 3);
		new NodeSequencer().doLayout(graph);
		assertEquals(graph.getCenterX(root), graph.getCenterX(c[1]));
		// Pins the horizontal step between neighbouring children's centres at 50, with c[1]
		// centred under the root.
		assertEquals(50, graph.getCenterX(c[2]) - graph.getCenterX(c[1]));
		assertEquals(graph.getY(c[0]), graph.getY(c[2]));
		assertTrue(graph.getY(c[0]) > graph.getY(root) + graph.getHeight(root));
	}

	@Test
	void forestTreesSideBySideAndCycleRefused() {
		Node2 a = graph.createNode(), b = graph.createNode();
		children(a, 1);
		children(b, 1);
		new NodeSequencer().doLayout(graph);
		assertEquals(graph.getY(a), graph.getY(b));
		// Separate trees sit on one row, left to right, at least 20 apart.
		assertTrue(graph.getX(b) >= graph.getX(a) + graph.getWidth(a) + 20);
		// Giving c both a and b as parents breaks the forest; without setMultiParent(true) the
		// layout must refuse it.
		Node2 c = graph.createNode();
		graph.createEdge(a, c);
		graph.createEdge(b, c);
		assertThrows(GraphStructureException.class, () -> new NodeSequencer().doLayout(graph));
	}

	@Test
	void leftRightPlacerAlternatesAndCentresTheLastBelowTheParent() {
		Node2 root = graph.createNode();
		graph.setSize(root, 50, 50);
		Node2[] c = children(root, 5);
		double[][] sizes = {{30, 20}, {40, 30}, {20, 20}, {30, 40}, {25, 25}};
		for (int i = 0; i < 5; i++)
			graph.setSize(c[i], sizes[i][0], sizes[i][1]);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setSequencer(new LeftRightPlacer());
		sequencer.doLayout(graph);
		// bus is the root's centre x: even indices go right of it, odd ones left, and the last
		// child is centred on it below c[3].
		double bus = graph.getCenterX(root);
		assertTrue(graph.getX(c[0]) > bus && graph.getX(c[2]) > bus);
		assertTrue(graph.getX(c[1]) + graph.getWidth(c[1]) < bus && graph.getX(c[3]) + graph.getWidth(c[3]) < bus);
		assertEquals(bus, graph.getCenterX(c[4]));
		assertTrue(graph.getY(c[4]) > graph.getY(c[3]) + graph.getHeight(c[3]));
		// the first children lie the level distance below the parent, none on it
		assertEquals(graph.getY(root) + 70, graph.getY(c[0]));
		for (int i = 0; i < 5; i++)
			assertTrue(graph.getY(c[i]) >= graph.getY(root) + 70, "child " + i + " overlaps the parent");
	}

	@Test
	void leftRightSidesFollowTheDrawingUnderTheSideChecker() {
		Node2 root = graph.createNode();
		Node2[] c = children(root, 3);
		// c[0] drawn left of the root, c[1] right of it; c[2] is centred as the last child
		graph.setCenter(c[0], -200, 100);
		graph.setCenter(c[1], 200, 100);
		LeftRightPlacer placer = new LeftRightPlacer();
		// The node map ties the root to this placer, and the checker registered under
		// LeftRightPlacer.dpKey makes each child keep the side it is drawn on; by alternation
		// alone c[0] would go right.
		y.base.NodeMap placers = graph.createNodeMap();
		placers.set(root, placer);
		graph.addDataProvider(LeftRightPlacer.dpKey, new LeftRightPlacer.SideConditionChecker(placers));
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setSequencer(placer);
		sequencer.doLayout(graph);
		double bus = graph.getCenterX(root);
		assertTrue(graph.getX(c[0]) + graph.getWidth(c[0]) < bus, "c[0] stays left");
		assertTrue(graph.getX(c[1]) > bus, "c[1] stays right");
	}

	@Test
	void leftRightBranchesSplitTheChildrenWithoutOverlap() {
		Node2 root = graph.createNode();
		Node2[] c = children(root, 7);
		LeftRightPlacer placer = new LeftRightPlacer();
		placer.setBranchCount(3);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setSequencer(placer);
		sequencer.doLayout(graph);
		// The counts match the graph as built (7 children plus the root, 7 root edges), so any
		// branch helpers are gone and every edge leaves the root again.
		assertEquals(8, graph.nodeCount());
		assertEquals(7, root.outDegree());
		// Two children count as overlapping when their top-left corners lie within 30 of each
		// other on both axes.
		for (int i = 0; i < c.length; i++)
			for (int j = i + 1; j < c.length; j++)
				assertFalse(Math.abs(graph.getX(c[i]) - graph.getX(c[j])) < 30 && Math.abs(graph.getY(c[i]) - graph.getY(c[j])) < 30,
						"children " + i + " and " + j + " overlap");
		// each path runs from the root through its branch to the child in orthogonal pieces
		for (Edge e = root.firstOutEdge(); e != null; e = e.nextOutEdge()) {
			// p holds the previous path point; each step must keep x or y, so no piece is
			// diagonal.
			y.geom.Point p = null;
			for (Object o : graph.getPath(e)) {
				y.geom.Point q = (y.geom.Point) o;
				assertTrue(p == null || p.x == q.x || p.y == q.y, "slanted piece " + p + " -> " + q + " in " + graph.getPath(e));
				p = q;
			}
		}
	}

	@Test
	void pairedStrategyBundlesAGroupThroughOnePoint() {
		Node2 v = graph.createNode();
		Node2[] c = children(v, 3);
		// Only the first two out-edges go into group "A"; the third stays ungrouped as a contrast.
		Edge vx = v.firstOutEdge(), vy = vx.nextOutEdge();
		EdgeMap groups = graph.createEdgeMap();
		groups.set(vx, "A");
		groups.set(vy, "A");
		graph.addDataProvider(LayoutKeys.EDGE_GROUP_KEY, groups);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setSequencer(new PairedStrategy(new DefaultSequencer(), new DefaultSequencer()));
		sequencer.doLayout(graph);
		assertEquals(4, graph.nodeCount());
		assertEquals(3, v.outDegree());
		PointList x = graph.getPoints(vx), y = graph.getPoints(vy);
		// After retainAll, x keeps only points that vy's path also has, so a non-empty x means the
		// two grouped edges meet at a shared point.
		x.retainAll(y);
		assertFalse(x.isEmpty());
		// The ungrouped last edge does not follow vx's path.
		assertFalse(graph.getPoints(vx).equals(graph.getPoints(v.lastOutEdge())));
	}

	@Test
	void multipleParentsSideBySideAboveTheirCentredChild() {
		// r is the root above p[0..2], which all lead into c, and c leads to d; together with the
		// chain of four this gives 3 + 3 + 1 + 4 = 11 edges, checked after the layout.
		Node2 r = graph.createNode(), c = graph.createNode(), d = graph.createNode();
		graph.setSize(c, 50, 20);
		Node2[] p = children(r, 3);
		Edge[] in = new Edge[3];
		for (int i = 0; i < 3; i++)
			in[i] = graph.createEdge(p[i], c);
		graph.createEdge(c, d);
		// a chain beside the group
		Node2 s = r;
		for (int i = 0; i < 4; i++) {
			s = children(s, 1)[0];
			graph.setSize(s, 80, 30);
		}
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setMultiParent(true);
		sequencer.doLayout(graph);
		assertEquals(11, graph.edgeCount());
		double left = graph.getX(p[0]), right = graph.getX(p[2]) + graph.getWidth(p[2]);
		for (int i = 0; i < 3; i++) {
			assertEquals(graph.getY(p[0]), graph.getY(p[i]));
			// Every edge into c ends at c's centre.
			assertEquals(graph.getCenter(c), graph.getTargetPointAbs(in[i]));
			// low holds the previous point's y; it must never drop, so each route only runs
			// downward.
			double low = Double.NEGATIVE_INFINITY;
			for (Object o : graph.getPath(in[i])) {
				assertTrue(((y.geom.Point) o).y >= low, "the edge into the child goes up: " + graph.getPath(in[i]));
				low = ((y.geom.Point) o).y;
			}
		}
		// c is centred under the span from p[0]'s left side to p[2]'s right side.
		assertEquals((left + right) / 2, graph.getCenterX(c));
		assertTrue(graph.getY(c) > graph.getY(p[0]) + graph.getHeight(p[0]));
		Node[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++)
			for (int j = i + 1; j < nodes.length; j++)
				assertFalse(box(nodes[i]).intersects(box(nodes[j])), nodes[i] + " and " + nodes[j] + " overlap");
	}

	private Node2 node(double width, double height) {
		Node2 v = graph.createNode();
		graph.setSize(v, width, height);
		return v;
	}

	/**
	 * Gives the edge's path as a list of points, for equals against points(...).
	 */
	private List<y.geom.Point> route(Edge e) {
		List<y.geom.Point> points = new java.util.ArrayList<>();
		for (Object o : graph.getPath(e))
			points.add((y.geom.Point) o);
		return points;
	}

	/**
	 * Pairs the flat coordinates: points(15, 15, 15, 40) gives (15, 15) and (15, 40). An odd
	 * trailing value is dropped.
	 */
	private static List<y.geom.Point> points(double... xy) {
		y.geom.Point[] points = new y.geom.Point[xy.length / 2];
		for (int i = 0; i < points.length; i++)
			points[i] = new y.geom.Point(xy[2 * i], xy[2 * i + 1]);
		return Arrays.asList(points);
	}

	private NodeSequencer multiParentSequencer() {
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setMultiParent(true);
		return sequencer;
	}

	@Test
	void multipleParentsRouteOverTheBusesBetweenTheRows() {
		Node2 r = node(30, 30), p1 = node(40, 30), p2 = node(50, 30), c = node(60, 30);
		Edge rp1 = graph.createEdge(r, p1), rp2 = graph.createEdge(r, p2);
		Edge p1c = graph.createEdge(p1, c), p2c = graph.createEdge(p2, c);
		multiParentSequencer().doLayout(graph);
		// down from r to the bus between the rows, along it, down into each parent; down from each
		// parent to the bus above c, along it, down into c
		double top = graph.getY(p1) - 20, low = graph.getY(c) - 10;
		assertEquals(points(15, 15, 15, top, 35, top, 35, 75), route(rp1));
		assertEquals(points(15, 15, 15, top, 100, top, 100, 75), route(rp2));
		assertEquals(points(35, 75, 35, low, 70, low, 70, 135), route(p1c));
		assertEquals(points(100, 75, 100, low, 70, low, 70, 135), route(p2c));
	}

	@Test
	void aChildOfOneParentOfAGroupLiesBelowThatParent() {
		Node2 r = node(30, 30), p1 = node(40, 30), p2 = node(50, 30), c = node(60, 30), x = node(70, 30);
		graph.createEdge(r, p1);
		graph.createEdge(r, p2);
		graph.createEdge(p1, c);
		graph.createEdge(p2, c);
		Edge p2x = graph.createEdge(p2, x);
		multiParentSequencer().doLayout(graph);
		// The edge still starts at p2, so it was not rerouted from a helper node.
		assertSame(p2, p2x.source());
		// x's horizontal extent (width 70) overlaps p2's (width 50).
		assertTrue(graph.getX(x) < graph.getX(p2) + 50 && graph.getX(x) + 70 > graph.getX(p2), "x lies below p2");
		double low = graph.getY(x) - 10;
		assertEquals(points(graph.getCenterX(p2), 75, graph.getCenterX(p2), low, graph.getCenterX(x), low, graph.getCenterX(x),
				graph.getCenterY(x)), route(p2x));
		Node[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++)
			for (int j = i + 1; j < nodes.length; j++)
				assertFalse(box(nodes[i]).intersects(box(nodes[j])), nodes[i] + " and " + nodes[j] + " overlap");
	}

	@Test
	void multipleParentsWithoutACommonParent() {
		Node2 p1 = graph.createNode(), p2 = graph.createNode(), c = graph.createNode();
		graph.createEdge(p1, c);
		graph.createEdge(p2, c);
		NodeSequencer sequencer = new NodeSequencer();
		sequencer.setMultiParent(true);
		sequencer.doLayout(graph);
		// Three nodes remain after the layout, so whatever the sequencer adds for the parentless
		// group is removed again.
		assertEquals(3, graph.nodeCount());
		assertEquals(graph.getY(p1), graph.getY(p2));
		assertTrue(graph.getY(c) > graph.getY(p1));
	}

	@Test
	void twoGroupsWithoutACommonParentLeaveNoHelperNodeBehind() {
		Node2 p1 = graph.createNode(), p2 = graph.createNode(), c = graph.createNode();
		Node2 q1 = graph.createNode(), q2 = graph.createNode(), d = graph.createNode();
		graph.createEdge(p1, c);
		graph.createEdge(p2, c);
		graph.createEdge(q1, d);
		graph.createEdge(q2, d);
		multiParentSequencer().doLayout(graph);
		// 6 nodes and 4 edges, exactly as built.
		assertEquals(6, graph.nodeCount());
		assertEquals(4, graph.edgeCount());
	}
}
