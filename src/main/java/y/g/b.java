package y.g;

/**
 * The cancel check under the obfuscated names: f(graph) gives the check of the graph, f() whether
 * the algorithms on it are to stop; shortestpath.CancelChecker implements it.
 */
public abstract class b {
	// read by the algorithms, which stop early once it is set; left false
	public static boolean g;

	public abstract boolean f();

	public static b f(y.base.Graph graph) {
		return shortestpath.CancelChecker.create(graph);
	}
}
