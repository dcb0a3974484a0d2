package y.h.q.b;

import y.h.r_2;

/**
 * The labels of the edges of a graph, as registered under y.h.db.bf: c(graph) reads them for the
 * graph, b(graph, edge, nonEmpty) gives those of an edge; an edge without labels gives null when
 * nonEmpty is set, an empty array otherwise.
 */
public class eb {
	private final y.b.k labels;

	private eb(y.b.k labels) {
		this.labels = labels;
	}

	public static eb c(y.b.e graph) {
		return new eb(graph.c(y.h.db.bf));
	}

	public r_2[] b(y.h.bd graph, y.b.i edge, boolean nonEmpty) {
		// A graph with no map under the key reads as having no labels at all.
		r_2[] edgeLabels = labels == null ? null : (r_2[]) labels.e(edge);
		if (edgeLabels == null || edgeLabels.length == 0)
			return nonEmpty ? null : new r_2[0];
		return edgeLabels;
	}
}
