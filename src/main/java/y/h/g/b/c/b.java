package y.h.g.b.c;

/**
 * Picks edges of a graph: c(graph, values) gives those the values have nothing for.
 */
public class b {
	private b() {
	}

	public static y.b.b c(y.b.e graph, y.b.k values) {
		y.b.b result = new y.b.b();
		for (y.b.ab c = graph.f(); c.d(); c.c())
			if (values.e(c.l()) == null)
				result.add(c.l());
		return result;
	}
}
