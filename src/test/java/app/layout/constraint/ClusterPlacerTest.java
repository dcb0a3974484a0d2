package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;

class ClusterPlacerTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();

	private Node2 box(double x, double y, double w, double h) {
		Node2 n = graph.createNode();
		graph.setSize(n, w, h);
		graph.setLocation(n, x, y);
		return n;
	}

	// T lies in a closed ring of four nodes, so no free way leads to it and the search alone finds
	// no path. The cluster placement finds the cheapest ways through the ring, each across one of
	// its nodes, and guides the search: the edge from S comes up to T's row and runs left into T
	// across the right node of the ring only
	@Test
	void enclosedTargetIsReachedAcrossOneNodeOfTheRing() {
		Node2 t = box(100, 100, 30, 30);
		box(50, 50, 130, 20);
		box(50, 160, 130, 20);
		box(50, 70, 20, 90);
		box(160, 70, 20, 90);
		Edge e = graph.createEdge(box(300, 300, 30, 30), t);
		new EdgeRouter().doLayout(graph);
		assertArrayEquals(new Point[] {new Point(315, 315), new Point(315, 115), new Point(115, 115)},
				graph.getPath(e).toPointArray());
	}
}
