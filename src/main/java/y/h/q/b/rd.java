package y.h.q.b;

import layout.hierarchic.samelayer.EdgeData;
import y.b.i;
import y.h.bd;

/**
 * Turns edges round for the layering: b(graph, data, edge) reverses the edge and swaps the data of
 * its ends; doing it twice gives the edge back as it was.
 */
public class rd {
	public void b(bd graph, db data, i edge) {
		// The edge and its data are turned together, so their ends stay matched.
		graph.f(edge);
		((EdgeData) data.b(edge)).reverse();
	}
}
