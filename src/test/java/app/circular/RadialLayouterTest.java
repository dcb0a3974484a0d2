/*
 * Tests RadialLayouter on trees below a single root. child() creates the edge and stores its
 * preferred angle in degrees in the shared edge map, which takes effect only when
 * layOutWithPreferences passes it through configure before doLayout. Results are read as angles
 * around the root, with getMinAngle as the tolerance, and as a pairwise check for overlapping
 * nodes.
 */
package app.circular;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import y.base.EdgeMap;
import y.base.Node2;
import y.layout.DefaultLayoutGraph;

class RadialLayouterTest {
	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	private final Node2 root = graph.createNode();
	private final EdgeMap preferred = graph.createEdgeMap();
	private final RadialLayouter layouter = new RadialLayouter();

	private Node2 child(Node2 parent, double angle) {
		Node2 child = graph.createNode();
		preferred.setDouble(graph.createEdge(parent, child), angle);
		return child;
	}

	// the direction from the root to the node, in degrees from 0 to 360
	private double angleOf(Node2 node) {
		// atan2 yields -180 to 180 degrees; adding 360 and taking the remainder maps, for example,
		// -90 to 270.
		double a = Math.toDegrees(Math.atan2(graph.getCenterY(node) - graph.getCenterY(root),
				graph.getCenterX(node) - graph.getCenterX(root)));
		return (a + 360) % 360;
	}

	/**
	 * Two nodes count as overlapping when their centres are under 30 apart on both axes.
	 */
	private void assertNoOverlaps() {
		Node2[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++)
			for (int j = i + 1; j < nodes.length; j++)
				assertFalse(Math.abs(graph.getCenterX(nodes[i]) - graph.getCenterX(nodes[j])) < 30
						&& Math.abs(graph.getCenterY(nodes[i]) - graph.getCenterY(nodes[j])) < 30);
	}

	private void layOutWithPreferences() {
		layouter.configure(preferred, null);
		layouter.doLayout(graph);
	}

	@Test
	void childrenLieAtTheirPreferredAngles() {
		Node2 up = child(root, 90), down = child(root, 270);
		layOutWithPreferences();
		assertEquals(90, angleOf(up), layouter.getMinAngle());
		assertEquals(270, angleOf(down), layouter.getMinAngle());
		assertNoOverlaps();
	}

	@Test
	void childrenPreferringNearAnglesMoveApartWithinTheTolerance() {
		// Preferences only 10 degrees apart, each of which must still be met within getMinAngle.
		Node2[] children = { child(root, 100), child(root, 110), child(root, 120) };
		layOutWithPreferences();
		for (int i = 0; i < 3; i++)
			assertEquals(100 + 10 * i, angleOf(children[i]), layouter.getMinAngle());
		assertNoOverlaps();
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void childrenCreatedOutOfAngleOrderLieAtTheirPreferredAngles() {
		// Children are created in the order 300, 45, 170 rather than by angle, and the timeout
		// ends the test after 10 seconds if the layout does not return.
		double[] angles = { 300, 45, 170 };
		Node2[] children = new Node2[3];
		for (int i = 0; i < 3; i++)
			children[i] = child(root, angles[i]);
		layOutWithPreferences();
		for (int i = 0; i < 3; i++)
			assertEquals(angles[i], angleOf(children[i]), layouter.getMinAngle());
	}

	@Test
	void sortKeysOrderTheChildrenAroundTheRoot() {
		EdgeMap keys = graph.createEdgeMap();
		Node2[] children = new Node2[3];
		for (int i = 0; i < 3; i++) {
			// Every preference here is 0 and is never passed to configure, so only the sort keys
			// 1, 3, 2 decide the order: key 3 lands at 60, key 2 at 180 and key 1 at 300.
			children[i] = child(root, 0);
			keys.setDouble(children[i].firstInEdge(), new double[] { 1, 3, 2 }[i]);
		}
		layouter.setSortKeys(keys);
		layouter.doLayout(graph);
		assertEquals(60, angleOf(children[1]), 1e-9);
		assertEquals(180, angleOf(children[2]), 1e-9);
		assertEquals(300, angleOf(children[0]), 1e-9);
	}

	@Test
	void withoutPreferencesSubtreesSpreadEvenlyAroundTheRoot() {
		Node2[] children = new Node2[3];
		for (int i = 0; i < 3; i++) {
			children[i] = child(root, 0);
			child(children[i], 0);
			child(children[i], 0);
		}
		layouter.doLayout(graph);
		// The differences are taken without wrapping, so the children must also come in creation
		// order within 0 to 360.
		assertEquals(120, angleOf(children[1]) - angleOf(children[0]), 1e-9);
		assertEquals(120, angleOf(children[2]) - angleOf(children[1]), 1e-9);
		assertNoOverlaps();
	}
}
