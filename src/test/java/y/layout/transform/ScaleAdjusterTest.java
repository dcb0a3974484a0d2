package y.layout.transform;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;

class ScaleAdjusterTest {

	// at scale 2 the whole path doubles: the source end 15 right of the centre (25, 35) goes from
	// (40, 35) to (80, 70), the bend from (100, 50) to (200, 100), the target end (215, 35) to (430, 70)
	@Test
	void theEdgePathScalesWithTheNodes() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node2 a = graph.createNode(), b = graph.createNode();
		graph.setLocation(a, 10, 20);
		graph.setLocation(b, 200, 20);
		Edge e = graph.createEdge(a, b);
		graph.getEdgeLayout(e).addPoint(100, 50);
		graph.setSourcePointRel(e, new Point(15, 0));
		ScaleAdjuster scaler = new ScaleAdjuster();
		scaler.setScale(2);
		scaler.apply(graph);

		assertEquals(new Point(80, 70), graph.getSourcePointAbs(e));
		assertEquals(new Point(200, 100), graph.getPoints(e).get(0));
		assertEquals(new Point(430, 70), graph.getTargetPointAbs(e));
	}
}
