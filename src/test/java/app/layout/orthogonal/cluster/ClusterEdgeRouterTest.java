package app.layout.orthogonal.cluster;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.geom.Point;
import y.geom.Size;
import y.layout.DefaultLayoutGraph;
import y.layout.LabelLayoutData;
import y.layout.LabelLayoutKeys;
import y.layout.PlacementDescriptor;
import y.layout.Route;
import y.layout.RouteHandler;
import y.layout.hierarchic.Layouter;

class ClusterEdgeRouterTest {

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

	@Test
	void routesFollowTheirEdgeThroughASplitAndAMerge() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Edge e = edge(graph);
		Layouter layouter = new Layouter(graph);
		LabelLayoutData atSource = route((byte) 64, (byte) 0, 0), atCentre = route((byte) 32, (byte) 0, 0);
		ClusterEdgeRouter router = router(layouter, e, new Route[] { atCentre, atSource });

		Edge[] parts = layouter.splitEdge(e, 2);
		assertEquals(Arrays.asList(atSource), router.edgeRouteMap.e(parts[0]));
		assertEquals(Arrays.asList(atCentre), router.edgeRouteMap.e(parts[1]));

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
		assertEquals(25, graph.getWidth(node));
		assertEquals(10, graph.getHeight(node));

		router.routeOrthogonally((g, n) -> {
			y.b.PointList boxes = new y.b.PointList();
			boxes.add(new y.j.Offset(graph.getX(n), graph.getY(n), graph.getWidth(n), graph.getHeight(n)));
			return boxes;
		});
		// the route node slid along the edge up to 5 before b, the route lies 5 right of the edge's
		// source point and above the edge
		assertEquals(170, graph.getX(node));
		assertEquals(new y.j.l(35, 0, 20, 10), label.pd().b());
	}

	@Test
	void aRouteOnTheLeftOfTheDrawingIsRightOfItsEdgeForTheRunOnly() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Edge e = edge(graph);
		LabelLayoutData label = route((byte) 64, (byte) 4, 0);
		PlacementDescriptor own = label.td();
		EdgeMap labels = graph.createEdgeMap();
		labels.set(e, new LabelLayoutData[] { label });
		graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, labels);

		RouteHandler handler = new ClusterEdgeRouter().createEdgeRouter();
		handler.d(graph);
		assertEquals(1, label.td().uc());
		handler.e(graph);
		assertSame(own, label.td());
		assertEquals(4, own.uc());
	}
}
