package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import y.base.EdgeList;
import y.base.Node2;
import y.geom.Point2D2;
import y.layout.DefaultLayoutGraph;

class OrthogonalEdgeRouterTest {
	// A at (0,0) has edges to three nodes at x 300, 100 above, level with and 100 below it. The
	// searched routes leave A upwards, to the right and downwards. Of the 15 x 15 cells beyond A's
	// clearance ring (50 around it, up to 80), the first best scored meets two cells of the route
	// downwards, in A's column: the hub keeps A's x and lies at the cell's top, 85
	@Test
	void hubOfABundleLiesOnTheRoutesBeyondTheClearance() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node2 a = graph.createNode();
		EdgeList edges = new EdgeList();
		for (int i = -1; i <= 1; i++) {
			Node2 t = graph.createNode();
			graph.setLocation(t, 300, 100 * i);
			edges.add(graph.createEdge(a, t));
		}
		RouteMath math = new EdgeRouter().setUp(graph);
		OrthogonalEdgeRouter router = new OrthogonalEdgeRouter(graph, new BalloonModel(graph), new LayoutContext2(math));
		// The router and the route state share the grid from one setUp, and the bundle holds all
		// three edges at their common source A.
		Point2D2 hub = router.routeEdge(new EdgeBundle(a, edges, false), graph, new EdgeRouteState(graph, math.grid), 0);
		// x 15 is the centre of A with its default width of 30, kept because the chosen cell lies
		// in A's column.
		assertEquals(new Point2D2(15, 85), hub);
	}
}
