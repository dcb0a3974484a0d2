package y.h;

/**
 * Places labels. The labels here keep their boxes in the graph's frame, so a label that was moved
 * needs nothing more.
 */
public class id {
	public void b(bd graph, r_2 label) {
	}
}
