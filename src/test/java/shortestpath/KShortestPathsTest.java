/*
 * Checks the k-shortest-paths routines on small directed graphs. The cursor of paths must yield
 * the cheapest path first and then paths of rising cost. The tests also cover a start node that
 * equals the target, an unreachable target, and many parallel edges between one pair of nodes.
 * costs() turns a cursor of EdgeLists into the list of their summed edge costs, so a whole result
 * can be compared in one assertion.
 */
package shortestpath;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node2;
import y.base.ObjectCursor;
import y.util.Maps;

class KShortestPathsTest {

	/**
	 * Moves the given cursor to its end while summing cost.getDouble over each path's edges. The
	 * cursor cannot be reused afterwards, and an empty path adds 0.
	 */
	private static List costs(EdgeMap cost, ObjectCursor paths) {
		List result = new ArrayList();
		for (; paths.ok(); paths.next()) {
			double sum = 0;
			for (EdgeCursor c = ((EdgeList) paths.current()).edges(); c.ok(); c.next())
				sum += cost.getDouble(c.edge());
			result.add(sum);
		}
		return result;
	}

	@Test
	void pathsComeInAscendingCost() {
		Graph graph = new Graph();
		Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
		Edge ab = graph.createEdge(a, b), bc = graph.createEdge(b, c), ac = graph.createEdge(a, c);
		// The costs are given in creation order ab, bc, ac, so a->b->c costs 1 + 1 = 2 and beats
		// a->c, which costs 3.
		EdgeMap cost = Maps.createEdgeDoubleMap(new double[] {1, 1, 3});

		ObjectCursor paths = ShortestPaths.b(graph, cost, a, c, 3);
		assertEquals(List.of(ab, bc), new ArrayList((EdgeList) paths.current()));
		paths.next();
		assertEquals(List.of(ac), new ArrayList((EdgeList) paths.current()));
		paths.next();
		// Three paths are asked for but only two exist, so the cursor runs out after the second.
		assertFalse(paths.ok());
		// the edges keep their direction
		assertSame(a, ab.source());
	}

	@Test
	void sameEndsGiveTheEmptyPathAndUnreachableTargetNone() {
		Graph graph = new Graph();
		Node2 a = graph.createNode(), b = graph.createNode();
		graph.createEdge(a, b);
		EdgeMap cost = Maps.createEdgeDoubleMap(new double[] {1});
		// From a to a the first path holds no edges. From b to a there is no path along the edge
		// directions, so the cursor is empty from the start.
		ObjectCursor same = ShortestPaths.b(graph, cost, a, a, 3);
		assertTrue(((EdgeList) same.current()).isEmpty());
		assertFalse(ShortestPaths.b(graph, cost, b, a, 3).ok());
	}

	@Test
	void manySidetracksAtOneNodeStayInAscendingOrder() {
		// ten parallel edges: the nine sidetracks fill a node's own edge heap several levels deep
		Graph graph = new Graph();
		Node2 s = graph.createNode(), t = graph.createNode();
		double[] weights = {6, 10, 3, 8, 2, 7, 9, 5, 1, 4};
		for (int i = 0; i < weights.length; i++)
			graph.createEdge(s, t);
		EdgeMap cost = Maps.createEdgeDoubleMap(weights);
		List found = costs(cost, new KShortestPaths().computeKShortest(graph, cost, s, t, 10).cursor());
		// All ten s->t edges come back as one-edge paths, ordered by weight from 1 to 10.
		assertEquals(List.of(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0), found);
	}
}
