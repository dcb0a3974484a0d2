package y.h.q.b;

import y.b.i;
import y.h.bd;

/**
 * Straightens an edge whose nodes were moved next to each other: b(graph, edge) takes its bends
 * away and puts its ends at the node centres.
 */
public class td {
	public void b(bd graph, i edge) {
		// An empty list removes every bend; zero offsets put both ends at the node centres.
		graph.b(edge, new y.b.db());
		graph.b(edge, new y.j.n(0, 0));
		graph.d(edge, new y.j.n(0, 0));
	}
}
