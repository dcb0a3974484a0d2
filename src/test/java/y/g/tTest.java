/*
 * Checks isPlanar of t on the complete graph on four nodes, on the complete bipartite graph with
 * three nodes per side, and on the cube graph. In the bipartite case each edge's y() value is
 * recorded before the call and compared after it. graph() builds a y.b.e from a node count and a
 * list of index pairs.
 */
package y.g;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.b.y_2;

class tTest {

	/**
	 * Fills v with one result of h() per node, then passes each pair of indices, mapped through v,
	 * to b.
	 */
	private static y.b.e graph(int nodes, int[][] edges) {
		y.b.e graph = new y.b.e();
		y_2[] v = new y_2[nodes];
		for (int k = 0; k < nodes; k++)
			v[k] = graph.h();
		for (int[] e : edges)
			graph.b(v[e[0]], v[e[1]]);
		return graph;
	}

	@Test
	void k4IsPlanarAndK33IsNotWithEdgeDirectionsKept() {
		assertTrue(new t().isPlanar(graph(4, new int[][] { { 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 2 }, { 1, 3 }, { 2, 3 } })));

		// Some pairs are written as {4, 0}, {5, 1} or {5, 2} rather than left side first, so the
		// edges do not all point the same way.
		y.b.e k33 = graph(6, new int[][] { { 0, 3 }, { 4, 0 }, { 0, 5 }, { 3, 1 }, { 1, 4 }, { 5, 1 }, { 2, 3 }, { 2, 4 },
				{ 5, 2 } });
		y.b.i[] edges = new y.b.i[9];
		y_2[] sources = new y_2[9];
		int k = 0;
		for (y.b.ab c = k33.f(); c.d(); c.c(), k++) {
			edges[k] = c.l();
			sources[k] = c.l().y();
		}
		assertFalse(new t().isPlanar(k33));
		// Each edge must report the same y() value as before isPlanar ran.
		for (k = 0; k < 9; k++)
			assertSame(sources[k], edges[k].y());
	}

	@Test
	void cubeIsPlanarThroughFragmentsWithInnerNodes() {
		// 12 edges on 8 nodes: the bound lets it through and the cycle found leaves fragments
		// that hold nodes, which are tested on their own
		assertTrue(new t().isPlanar(graph(8, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 0 }, { 4, 5 }, { 5, 6 },
				{ 6, 7 }, { 7, 4 }, { 0, 4 }, { 1, 5 }, { 2, 6 }, { 3, 7 } })));
	}
}
