/*
 * Routes self-loops on one node at (100,100) using an EdgeRouter built on a PortGrid. assignSlots,
 * assignOffsets for the node and applyBends run in that order. Port constraints are stored per
 * edge under the source and target port keys, and the tests check the absolute end points and bend
 * lists. The end points imply a 30x30 node spanning (100,100)-(130,130).
 */
package layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node2;
import y.base.PointList;
import y.geom.Point;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutKeys;
import y.layout.PortConstraint;

class EdgeRouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final Node2 node = graph.createNode();

	EdgeRouterTest() {
		// Runs after the field initializers, so node already exists when it is placed.
		graph.setLocation(node, 100, 100);
	}

	private void route() {
		EdgeRouter router = new EdgeRouter(graph, new PortGrid());
		// Slots are assigned for the whole graph before offsets are computed for the one node, and
		// bends are written last.
		router.assignSlots();
		router.assignOffsets(node);
		router.applyBends();
	}

	private void constrain(Object key, Edge edge, byte side, boolean fixed) {
		EdgeMap map = (EdgeMap) graph.getDataProvider(key);
		if (map == null) {
			// Creates and registers the map on first use, so a later call with the same key adds
			// to it.
			map = graph.createEdgeMap();
			graph.addDataProvider(key, map);
		}
		// Replaces any earlier constraint for the same edge under this key.
		map.set(edge, new PortConstraint(side, fixed));
	}

	private static PointList path(Point... points) {
		return new PointList(Arrays.asList(points));
	}

	@Test
	void unconstrainedLoopLeavesTheTopAndEntersTheLeftRoundTheCorner() {
		Edge loop = graph.createEdge(node, node);
		route();
		assertEquals(new Point(115, 100), graph.getSourcePointAbs(loop));
		assertEquals(new Point(100, 115), graph.getTargetPointAbs(loop));
		// The loop leaves the top border's centre (115,100), goes 10 out to y = 90, crosses to x =
		// 90 and comes back in at the left border's centre (100,115).
		assertEquals(path(new Point(115, 90), new Point(90, 90), new Point(90, 115)), graph.getPoints(loop));
	}

	@Test
	void loopsFromBottomToTopWrapRoundTheLeftSideNested() {
		Edge inner = graph.createEdge(node, node), outer = graph.createEdge(node, node);
		for (Edge loop : new Edge[] {inner, outer}) {
			// Both loops get source side value 2 and target side value 1, so they compete for the
			// same sides.
			constrain(LayoutKeys.SOURCE_PORT_KEY, loop, (byte) 2, false);
			constrain(LayoutKeys.TARGET_PORT_KEY, loop, (byte) 1, false);
		}
		route();
		// The node spans y 100..130, so the source at y = 130 lies on the bottom border and the
		// target at y = 100 on the top.
		assertEquals(new Point(110, 130), graph.getSourcePointAbs(inner));
		assertEquals(new Point(110, 100), graph.getTargetPointAbs(inner));
		assertEquals(path(new Point(110, 140), new Point(90, 140), new Point(90, 90), new Point(110, 90)),
				graph.getPoints(inner));
		// The outer loop's ports sit 10 further along, at x = 120, and its detour runs 20 out (y
		// 150, x 80, y 80) instead of 10, so it encloses the inner loop.
		assertEquals(new Point(120, 130), graph.getSourcePointAbs(outer));
		assertEquals(path(new Point(120, 150), new Point(80, 150), new Point(80, 80), new Point(120, 80)),
				graph.getPoints(outer));
	}

	@Test
	void fixedSourcePortKeepsItsPlaceOnTheBorder() {
		Edge loop = graph.createEdge(node, node);
		constrain(LayoutKeys.SOURCE_PORT_KEY, loop, (byte) 2, true);
		// Relative to the node centre (115,115), the offset (5,15) is the absolute point (120,130)
		// on the bottom border, which the fixed constraint keeps.
		graph.setSourcePointRel(loop, new Point(5, 15));
		route();
		assertEquals(new Point(120, 130), graph.getSourcePointAbs(loop));
		assertEquals(new Point(130, 115), graph.getTargetPointAbs(loop));
		// The loop leaves downward to y = 140, crosses to x = 140 and enters the right border's
		// centre (130,115).
		assertEquals(path(new Point(120, 140), new Point(140, 140), new Point(140, 115)), graph.getPoints(loop));
	}
}
