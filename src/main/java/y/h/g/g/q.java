package y.h.g.g;

/**
 * Steps on an orthogonal shape once its angles are found.
 */
public class q {
	private q() {
	}

	// marks the edges of the graph that the filter accepts as edges whose shape later steps keep,
	// and adds them to the list if one is given
	public static void b(y.b.e graph, d shape, y.b.k filter, y.b.b edges) {
		for (y.b.ab c = graph.f(); c.d(); c.c())
			if (filter.c(c.l())) {
				shape.fix(c.l());
				// Edges are marked even when no list is given. The list only collects them.
				if (edges != null)
					edges.add(c.l());
			}
	}
}
