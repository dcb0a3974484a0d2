package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.geom.Offset;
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
		ring();
		Edge e = graph.createEdge(box(300, 300, 30, 30), t);
		new EdgeRouter().doLayout(graph);
		assertArrayEquals(new Point[] {new Point(315, 315), new Point(315, 115), new Point(115, 115)},
				graph.getPath(e).toPointArray());
	}

	// a second edge, from the left, is guided by the same cluster placement of the run: each edge
	// crosses one node of the ring
	@Test
	void eachEdgeIntoTheRingCrossesOneNodeOfIt() {
		Node2 t = box(100, 100, 30, 30);
		Node2[] ring = ring();
		Edge e = graph.createEdge(box(300, 300, 30, 30), t), f = graph.createEdge(box(-200, 0, 30, 30), t);
		new EdgeRouter().doLayout(graph);
		for (Edge edge : new Edge[] {e, f}) {
			Point[] p = graph.getPath(edge).toPointArray();
			int crossed = 0;
			for (Node2 n : ring) {
				Offset b = graph.getBounds(n);
				for (int i = 1; i < p.length; i++)
					if (Math.min(p[i - 1].x, p[i].x) < b.x + b.width && Math.max(p[i - 1].x, p[i].x) > b.x
							&& Math.min(p[i - 1].y, p[i].y) < b.y + b.height && Math.max(p[i - 1].y, p[i].y) > b.y) {
						crossed++;
						break;
					}
			}
			assertEquals(1, crossed, graph.getPath(edge).toString());
		}
	}

	// the closed ring of four nodes round the box (100,100,30,30)
	private Node2[] ring() {
		return new Node2[] {box(50, 50, 130, 20), box(50, 160, 130, 20), box(50, 70, 20, 90), box(160, 70, 20, 90)};
	}
}
