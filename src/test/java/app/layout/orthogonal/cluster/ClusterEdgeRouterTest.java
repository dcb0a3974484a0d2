package app.layout.orthogonal.cluster;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.geom.Point;
import y.geom.Size;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;
import y.layout.LabelLayoutData;
import y.layout.LabelLayoutKeys;
import y.layout.LabelSolver;
import y.layout.LabelStyle;
import y.layout.PlacementDescriptor;
import y.layout.Route;
import y.layout.RouteHandler;
import y.layout.SegmentLengths;
import y.layout.hierarchic.Layouter;

class ClusterEdgeRouterTest {

	/**
	 * Every route here is 20 x 10; only the preferred placement differs.
	 */
	private static LabelLayoutData route(byte along, byte side, double distance) {
		PlacementDescriptor placement = new PlacementDescriptor();
		placement.setPlacementAlongEdge(along);
		placement.setSideOfEdge(side);
		placement.setDistanceToEdge(distance);
		return new LabelLayoutData(new Size(20, 10), placement);
	}

	// a -> b from the right side of a at (30,15) to the left side of b at (200,15)
	private static Edge edge(DefaultLayoutGraph graph) {
		Node2 a = graph.createNode(), b = graph.createNode();
		graph.setLocation(b, 200, 0);
		Edge e = graph.createEdge(a, b);
		// End points are relative to the centres. a's (15, 15) plus (15, 0) gives (30, 15), and
		// b's (215, 15) minus 15 gives (200, 15).
		graph.setSourcePointRel(e, new Point(15, 0));
		graph.setTargetPointRel(e, new Point(-15, 0));
		return e;
	}

	private static ClusterEdgeRouter router(Layouter layouter, Edge e, Route[] routes) {
		EdgeMap routeArrays = ((DefaultLayoutGraph) layouter.w()).createEdgeMap();
		routeArrays.set(e, routes);
		ClusterEdgeRouter router = new ClusterEdgeRouter();
		router.setPortHandler(new PathDecomposer(layouter));
		router.initialize(layouter, routeArrays, 10);
		return router;
	}

	// gives the edge the label, under the layout graph's label key
	private static void labelEdge(DefaultLayoutGraph graph, Edge e, LabelLayoutData label) {
		EdgeMap labels = graph.createEdgeMap();
		labels.set(e, new LabelLayoutData[] { label });
		graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, labels);
	}

	// makes room for the routes and places them, each node's box an obstacle
	private static void place(ClusterEdgeRouter router, DefaultLayoutGraph graph) {
		router.updatePortSpacing();
		// Each node is one obstacle, its bounds at the time of the call.
		router.routeOrthogonally((g, n) -> {
			y.b.PointList boxes = new y.b.PointList();
			boxes.add(new y.j.Offset(graph.getX(n), graph.getY(n), graph.getWidth(n), graph.getHeight(n)));
			return boxes;
		});
	}

	@Test
	void routesFollowTheirEdgeThroughASplitAndAMerge() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Edge e = edge(graph);
		Layouter layouter = new Layouter(graph);
		LabelLayoutData atSource = route((byte) 64, (byte) 0, 0), atCentre = route((byte) 32, (byte) 0, 0);
		// The array lists the centre route first. The split hands each part the route for its end,
		// so the order here does not decide.
		ClusterEdgeRouter router = router(layouter, e, new Route[] { atCentre, atSource });

		Edge[] parts = layouter.splitEdge(e, 2);
		assertEquals(Arrays.asList(atSource), router.edgeRouteMap.e(parts[0]));
		assertEquals(Arrays.asList(atCentre), router.edgeRouteMap.e(parts[1]));

		// Merging lists the routes in part order, the source part's first.
		router.mergeEdgeRoutes(parts, e);
		assertEquals(Arrays.asList(atSource, atCentre), router.edgeRouteMap.e(e));
	}

	@Test
	void theRouteNodeMovesAlongItsEdgeAndTheRouteLiesBesideTheEdge() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Edge e = edge(graph);
		Layouter layouter = new Layouter(graph);
		// at the source, left of the edge, 5 away from it
		LabelLayoutData label = route((byte) 64, (byte) 2, 5);
		ClusterEdgeRouter router = router(layouter, e, new Route[] { label });

		router.updatePortSpacing();
		// the edge now runs a -> route node -> b; the route node is as wide as the route and its
		// distance from the edge
		assertEquals(3, graph.nodeCount());
		Node2 node = graph.getNodeArray()[2];
		assertSame(label, router.getRoute(node));
		// 25 is the route's width 20 plus its distance 5; the height is the route's 10.
		assertEquals(25, graph.getWidth(node));
		assertEquals(10, graph.getHeight(node));

		place(router, graph);
		// the route node slid along the edge up to 5 before b, the route lies 5 right of the edge's
		// source point and above the edge, its lower side on it
		assertEquals(170, graph.getX(node));
		// 35 = 30 + 5 along the edge, and 5 + 10 = 15, the edge's height.
		assertEquals(new y.j.l(35, 5, 20, 10), label.pd().b());
	}

	@Test
	void aRouteOnTheLeftOfTheDrawingIsRightOfItsEdgeForTheRunOnly() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Edge e = edge(graph);
		LabelLayoutData label = route((byte) 64, (byte) 4, 0);
		// Kept to check that the very same object comes back after the run.
		PlacementDescriptor own = label.td();
		labelEdge(graph, e, label);

		RouteHandler handler = new ClusterEdgeRouter().createEdgeRouter();
		handler.d(graph);
		// Between d and e the label reports 1, not the 4 it was built with. e then restores its
		// own descriptor.
		assertEquals(1, label.td().uc());
		handler.e(graph);
		assertSame(own, label.td());
		assertEquals(4, own.uc());
	}

	@Test
	void thePartsOfASplitEdgeAndItsRouteMakeUpTheRequestedLength() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Edge e = edge(graph);
		ClusterEdgeRouter router = router(new Layouter(graph), e, new Route[] { route((byte) 64, (byte) 2, 5) });
		EdgeMap spacings = graph.createEdgeMap();
		SegmentLengths requested = new SegmentLengths();
		requested.setSegmentLength(100);
		spacings.set(e, requested);
		// The map must be in place before updatePortSpacing, which writes entries for the new
		// parts into it.
		router.setNodeSpacings(spacings);

		router.updatePortSpacing();
		// the route takes 20 of the 100, the two parts 40 each
		Node2 node = graph.getNodeArray()[2];
		// (100 - 20) / 2 = 40 for each of the route node's in- and out-edge.
		assertEquals(40, ((SegmentLengths) spacings.get(node.firstInEdge())).getSegmentLength());
		assertEquals(40, ((SegmentLengths) spacings.get(node.firstOutEdge())).getSegmentLength());
	}

	@Test
	void labelsOfTheGraphAreTheRoutesThatArePlaced() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Edge e = edge(graph);
		// at the source, on the left in the drawing: right of the edge, below it, for the run
		LabelLayoutData label = route((byte) 64, (byte) 4, 0);
		labelEdge(graph, e, label);
		ClusterEdgeRouter router = router(new Layouter(graph), e, new Route[] { label });

		place(router, graph);
		assertSame(label, graph.i((Object) e)[0]);
		// With distance 0, x 30 is the source point itself. y 15 puts the upper side on the edge,
		// with the box below it.
		assertEquals(new y.j.l(30, 15, 20, 10), label.pd().b());
	}

	@Test
	void edgeLabelLayoutsUnderTheLabelKeyLeaveTheRoutesAndTheLabelDataAreTranslated() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Edge e = edge(graph), f = edge(graph);
		// e's label is an edge label layout, which has no preferred placement; f's is label data
		EdgeLabelLayout other = new EdgeLabelLayout() {
			public LabelSolver getSolver() { return null; }
			public Object getParameter() { return null; }
			public OrientedBox getBox() { return null; }
			public LabelStyle getStyle() { return null; }
			public void setParameter(Object parameter) { }
			public void setBox(OrientedRectangle box) { }
		};
		LabelLayoutData label = route((byte) 64, (byte) 4, 0);
		EdgeMap labels = graph.createEdgeMap();
		labels.set(e, new EdgeLabelLayout[] { other });
		labels.set(f, new LabelLayoutData[] { label });
		graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, labels);
		LabelLayoutData atSource = route((byte) 64, (byte) 0, 0);

		ClusterEdgeRouter router = router(new Layouter(graph), e, new Route[] { atSource });
		// e keeps its route; f's label, on the left in the drawing, is right of its edge for the run
		assertEquals(Arrays.asList(atSource), router.edgeRouteMap.e(e));
		// initialize alone is enough: f's label already reports 1, though only e was given routes.
		assertEquals(1, label.td().uc());
	}

	@Test
	void routesEndBesideTheirEdgeOnTheirSideAtTheirEnd() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Layouter layouter = new Layouter(graph);
		EdgeMap routeArrays = graph.createEdgeMap();
		// edges down, up, right and left, 200 long, from the sides of 30 x 30 nodes
		int[][] ways = { { 0, 1 }, { 0, -1 }, { 1, 0 }, { -1, 0 } };
		LabelLayoutData[] routes = new LabelLayoutData[4];
		for (int k = 0; k < 4; k++) {
			Node2 a = graph.createNode(), b = graph.createNode();
			graph.setLocation(a, 1000 * k, 0);
			// Pairs sit 1000 apart in x, far more than the 200-long edges, so no two edges meet.
			graph.setLocation(b, 1000 * k + 200 * ways[k][0], 200 * ways[k][1]);
			Edge e = graph.createEdge(a, b);
			graph.setSourcePointRel(e, new Point(15 * ways[k][0], 15 * ways[k][1]));
			// Moving 15 toward each other from the centres puts the end points on the sides of the
			// 30 x 30 nodes.
			graph.setTargetPointRel(e, new Point(-15 * ways[k][0], -15 * ways[k][1]));
			// right of the first two at their source, left of the other two at their target, 5 away
			routes[k] = route((byte) (k < 2 ? 64 : -128), (byte) (k < 2 ? 1 : 2), 5);
			routeArrays.set(e, new Route[] { routes[k] });
		}
		ClusterEdgeRouter router = new ClusterEdgeRouter();
		router.setPortHandler(new PathDecomposer(layouter));
		router.initialize(layouter, routeArrays, 10);

		place(router, graph);
		// down from (15,30): west of it, below its start; up from (1015,0): east of it, above its
		// start; right to (2200,15): above it, before its end; left to (2830,15): below it, after its end
		assertEquals(new y.j.l(-5, 35, 20, 10), routes[0].pd().b());
		// 1015 is the edge's x. -15 + 10 = -5, which is 5 above the start at 0.
		assertEquals(new y.j.l(1015, -15, 20, 10), routes[1].pd().b());
		// 2175 + 20 = 2195, 5 before the target at 2200. 5 + 10 = 15, so the lower side is on the
		// edge.
		assertEquals(new y.j.l(2175, 5, 20, 10), routes[2].pd().b());
		// 2835 = 2830 + 5, since the edge runs left. The upper side at 15 lies on the edge.
		assertEquals(new y.j.l(2835, 15, 20, 10), routes[3].pd().b());
	}

	@Test
	void afterTheRunTheGraphShowsTheRoute() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Edge e = edge(graph);
		LabelLayoutData label = route((byte) 64, (byte) 2, 5);
		ClusterEdgeRouter router = router(new Layouter(graph), e, new Route[] { label });

		place(router, graph);
		router.applyRoutes();
		router.finishRoutes();
		// the route's node now covers the route, 5 right of the source point and above the edge
		Node2 node = graph.getNodeArray()[2];
		// The node was 25 wide during the run; it now has the route's own 20 x 10 box.
		assertEquals(new y.geom.Offset(35, 5, 20, 10), graph.getBounds(node));
	}
}
