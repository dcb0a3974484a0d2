package y.h;

/**
 * Places labels. The labels here keep their boxes in the graph's frame, so a label that was moved
 * needs nothing more.
 */
public class id {
	public void b(bd graph, r_2 label) {
	}

	public void b(y.b.e graph, r_2 label, nc kind) {
		b((bd) graph, label);
	}
}
