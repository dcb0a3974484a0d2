package y.g;

import y.algo.Trees;

/**
 * The tree tests under the obfuscated names.
 */
public class pb extends Trees {
	private pb() {
	}

	public static boolean k(y.b.e graph) {
		return isTree(graph);
	}
}
