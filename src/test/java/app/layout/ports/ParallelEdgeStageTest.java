/*
 * Runs the parallel edge stage on views holding pairs of edges between the same two nodes and
 * checks where the second edge of each pair is laid beside the first. One test limits the stage to
 * selected nodes, and the other follows a master path with one bend.
 */
package app.layout.ports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.layout.data.LayoutData;
import graph.view.GraphView;
import y.base.Edge;
import y.base.Node2;
import y.base.PointList;
import y.geom.Point;

class ParallelEdgeStageTest {

	@Test
	void parallelEdgesAtSelectedNodesLieSideBySideTheOthersStay() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode(), c = view.createNode(), d = view.createNode();
		for (Node2 n : new Node2[] { a, b, c, d })
			view.setSize(n, 30, 30);
		view.setLocation(b, 100, 0);
		view.setLocation(c, 0, 100);
		view.setLocation(d, 100, 100);
		// There are two parallel pairs, a to b and c to d, and only a is selected, so with the
		// scope AT_SELECTED_NODES the test expects only the a to b pair to be pulled apart.
		Edge ab1 = view.createEdge(a, b), ab2 = view.createEdge(a, b), cd1 = view.createEdge(c, d), cd2 = view.createEdge(c, d);
		view.getNodeRealizer(a).setSelected(true);
		ParallelEdgeStage stage = new ParallelEdgeStage();
		stage.getOptions().set("SCOPE", "AT_SELECTED_NODES");
		stage.getOptions().set("LINE_DISTANCE", Integer.valueOf(10));
		stage.start(view);

		Point[] p1 = view.getPath(ab1).toPointArray(), p2 = view.getPath(ab2).toPointArray();
		assertEquals(p1.length, p2.length);
		// b lies straight right of a, so the pair runs horizontally: matching points share x and
		// differ in y by exactly the line distance of 10.
		for (int i = 0; i < p1.length; i++) {
			assertEquals(p1[i].x, p2[i].x, 1e-9);
			assertEquals(10, Math.abs(p2[i].y - p1[i].y), 1e-9);
		}
		// The c to d pair has no selected end and keeps one shared path, and no selected-edges
		// provider is left on the view afterwards.
		assertEquals(view.getPath(cd1), view.getPath(cd2));
		assertNull(view.getDataProvider(LayoutData.SELECTED_EDGES_KEY));
	}

	// the master bends once: the copy follows each of its two segments 12 away, the line distance,
	// its bend moved by 12 each way
	@Test
	void copyOfABentMasterKeepsTheDistanceFromEachSegment() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode();
		view.setSize(a, 30, 30);
		view.setSize(b, 30, 30);
		view.setLocation(b, 400, 300);
		Edge master = view.createEdge(a, b), copy = view.createEdge(a, b);
		// The master runs from a's centre at 15, 15 right to 415, 15, then down to b's centre at
		// 415, 315. Shifting the horizontal segment by 12 puts it at y 27 and the vertical one at
		// x 403, so the copy's bend is 403, 27 and its last point keeps b's y of 315.
		PointList path = new PointList();
		path.add(new Point(15, 15));
		path.add(new Point(415, 15));
		path.add(new Point(415, 315));
		view.setPath(master, path);
		ParallelEdgeStage stage = new ParallelEdgeStage();
		stage.getOptions().set("LINE_DISTANCE", Integer.valueOf(12));
		stage.start(view);
		assertArrayEquals(new Point[] {new Point(15, 27), new Point(403, 27), new Point(403, 315)},
				view.getPath(copy).toPointArray());
	}
}
