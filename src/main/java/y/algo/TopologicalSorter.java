package y.algo;

import shortestpath.TopologicalSort;

/**
 * The topological order under the name the layer assigners use.
 */
public class TopologicalSorter extends TopologicalSort {
	/**
	 * Only a name: every member comes from TopologicalSort.
	 */
	private TopologicalSorter() {
	}
}
