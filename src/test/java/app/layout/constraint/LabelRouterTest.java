package app.layout.constraint;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Cursor;
import y.base.Edge;
import y.base.Node2;
import y.base.ObjectMap;
import y.geom.Offset;
import y.geom.Point;
import y.geom.Size;
import y.layout.DefaultLayoutGraph;
import y.layout.LabelKeys;
import y.layout.LabelLayoutData;
import y.layout.PlacementDescriptor;
import y.util.Maps;

class LabelRouterTest {
	// an edge with two labels 20 and 10 high on its left, a node where they would first go: the
	// labels end up beside the path, neither on a node nor on each other, and the path passes
	// along them without running through them
	@Test
	void labelsSitBesideThePathOffTheNodes() {
		DefaultLayoutGraph graph = new DefaultLayoutGraph();
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		graph.setLocation(b, 300, 0);
		graph.setSize(c, 40, 20);
		graph.setLocation(c, 130, -15);
		Edge e = graph.createEdge(a, b);
		PlacementDescriptor left = new PlacementDescriptor();
		left.setSideOfEdge((byte) 2);
		LabelLayoutData high = new LabelLayoutData(new Size(40, 20), left), low = new LabelLayoutData(new Size(30, 10), left);
		ObjectMap data = Maps.createHashedMap();
		data.set(e, new LabelLayoutData[] {high, low});
		graph.addDataProvider(LabelKeys.EDGE_LABEL_DATA_KEY, data);
		EdgeRouter router = new EdgeRouter();
		router.og(true);
		router.doLayout(graph);

		Offset h = high.getBounds().getBounds(), l = low.getBounds().getBounds();
		assertFalse(overlap(h, l));
		for (Cursor n = graph.nodes(); n.ok(); n.next()) {
			assertFalse(overlap(h, graph.getBounds(n.node())), n.node() + " " + h);
			assertFalse(overlap(l, graph.getBounds(n.node())), n.node() + " " + l);
		}
		Point[] p = graph.getPath(e).toPointArray();
		for (Offset label : new Offset[] {h, l}) {
			boolean touched = false;
			for (int i = 1; i < p.length; i++) {
				Offset segment = new Offset(Math.min(p[i - 1].x, p[i].x), Math.min(p[i - 1].y, p[i].y),
						Math.abs(p[i].x - p[i - 1].x), Math.abs(p[i].y - p[i - 1].y));
				assertFalse(through(segment, label), graph.getPath(e) + " " + label);
				// A distance of 0 means the segment reaches the label. As it may not go through
				// it, it runs along the label's side, and each label needs at least one such
				// segment.
				touched |= segment.distanceTo(label) == 0;
			}
			assertTrue(touched, graph.getPath(e) + " " + label);
		}
	}

	private static boolean overlap(Offset a, Offset b) {
		// The comparisons are strict, so boxes that only share a side do not overlap, and a label
		// may sit flush against a node or the other label.
		return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
	}

	// whether the axis-parallel segment, given as its box, has points strictly inside the box
	private static boolean through(Offset segment, Offset box) {
		// A segment is a box of width or height 0. The first half catches a horizontal segment
		// whose y lies strictly between the box's top and bottom, the second a vertical one, so a
		// segment along a side is not through the box.
		return segment.x < box.x + box.width && box.x < segment.x + segment.width && box.y < segment.y && segment.y < box.y + box.height
				|| segment.y < box.y + box.height && box.y < segment.y + segment.height && box.x < segment.x && segment.x < box.x + box.width;
	}
}
