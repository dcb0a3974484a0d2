package y.g;

import y.algo.Trees;
import y.b.y_2;
import y.base.Node;
import y.base.NodeList;

/**
 * The tree tests under the obfuscated names.
 */
public class pb extends Trees {
	private pb() {
	}

	public static boolean k(y.b.e graph) {
		return isTree(graph);
	}

	public static y_2 c(y.b.e graph) {
		return findRoot(graph);
	}

	public static y.b.b b(y.b.e graph, y_2 root) {
		return directTree(graph, (Node) root);
	}

	// adds the nodes below the node to the list
	public static void b(y_2 node, y.b.z nodes) {
		NodeList below = reach((Node) node);
		// pop drops the node itself, so only the nodes below it are added.
		below.pop();
		nodes.addAll(below);
	}
}
