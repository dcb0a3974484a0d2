package y.algo;

/**
 * The graph tests under the name the layerers use.
 */
public class GraphChecker extends GraphChecks {
	private GraphChecker() {
	}
}
