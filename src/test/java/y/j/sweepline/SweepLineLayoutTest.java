/*
 * Feeds two crossing segments to one SweepLineLayout twice and checks each run's graph. Each run
 * fills new node and edge maps and is expected to give the same node and edge counts and a node at
 * the crossing point (1, 1).
 */
package y.j.sweepline;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import y.base.Cursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.NodeMap;
import y.geom.GeometryKernel;
import y.geom.LineSegment;
import y.geom.Point;
import y.util.Maps;

class SweepLineLayoutTest {

	@Test
	void twoCrossingSegmentsGiveFiveNodesAndFourEdgesOnEverySweep() {
		GeometryKernel kernel = new GeometryKernel();
		List segments = Arrays.asList(new LineSegment(new Point(0, 0), new Point(2, 2)),
				new LineSegment(new Point(0, 2), new Point(2, 0)));
		SweepLineLayout sweep = new SweepLineLayout();
		// Reusing one sweep object for two runs checks that a second call is not affected by the
		// first.
		for (int run = 0; run < 2; run++) {
			Graph graph = new Graph();
			NodeMap points = Maps.createNodeMap();
			EdgeMap lines = Maps.createEdgeMap();
			sweep.layoutGraph(kernel, segments, graph, points, lines);
			// Four segment ends plus the crossing give 5 nodes, and each segment is split in two
			// at the crossing, which gives 4 edges.
			assertEquals(5, graph.nodeCount());
			assertEquals(4, graph.edgeCount());
			List found = new ArrayList();
			for (Cursor c = graph.nodes(); c.ok(); c.next())
				found.add(points.get(c.node()));
			// contains relies on Point comparing by its coordinates, not by identity.
			assertTrue(found.contains(new Point(1, 1)));
			// every edge is a piece of a segment between its end and the crossing
			assertEquals(4, graph.getNodeArray()[found.indexOf(new Point(1, 1))].degree());
		}
	}
}
