package y.view;

/**
 * An arrow at an end of an edge under the obfuscated names; graph.view.Cluster is it. cb is no
 * arrow.
 */
public interface hb {
	/**
	 * cb is the same object as graph.view.Cluster.NONE, not a copy of it.
	 */
	hb cb = graph.view.Cluster.NONE;
}
