package shortestpath;

/**
 * The topological order under the name the constraint layerer uses.
 */
public class Topology extends TopologicalSort {
	/**
	 * No instances; only the inherited static methods are used.
	 */
	private Topology() {
	}
}
