package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutKeys;

class EdgeBundlerTest {
	// A's edges to B (400, -100) and C (400, 0) share the source group g. Bundled, the edge to C
	// starts on the route of the edge to B, leaving A upwards with it, and turns off at x 215;
	// without the bundler it runs straight to C
	@Test
	void groupedEdgeFollowsTheRouteOfItsGroup() {
		// The bundled route leaves A upward to B's centre row at -85, turns at x 215, comes down
		// to 15 and runs on to C's centre at 415.
		assertArrayEquals(new Point[] {new Point(15, 15), new Point(15, -85), new Point(215, -85), new Point(215, 15),
				new Point(415, 15)}, routeToC(true));
		assertArrayEquals(new Point[] {new Point(15, 15), new Point(415, 15)}, routeToC(false));
	}

	/**
	 * Both edges from A carry the source group id "g" under SOURCE_GROUP_KEY.
	 */
	private Point[] routeToC(boolean bundling) {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.setLocation(b, 400, -100);
		graph.setLocation(c, 400, 0);
		EdgeMap ids = graph.createEdgeMap();
		ids.set(graph.createEdge(a, b), "g");
		Edge ac = graph.createEdge(a, c);
		ids.set(ac, "g");
		graph.addDataProvider(LayoutKeys.SOURCE_GROUP_KEY, ids);
		EdgeRouter router = new EdgeRouter();
		if (!bundling)
			router.penalties.removeIf(extension -> extension instanceof EdgeBundler);
		router.doLayout(graph);
		return graph.getPath(ac).toPointArray();
	}
}
