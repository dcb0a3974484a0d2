package app.tree.placement;

import y.base.Cursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;

/**
 * What the tree layouters read of a directed tree: its root, its leaves and the number of its
 * levels.
 */
class TreeLayoutData {
	private final Node root;
	private int levelCount;

	TreeLayoutData(Graph graph, Node root) {
		this.root = root;
		if (root == null)
			return;
		// breadth first from the root; the level ends where the next one starts
		NodeList level = new NodeList();
		level.add(root);
		while (!level.isEmpty()) {
			levelCount++;
			NodeList next = new NodeList();
			for (Cursor c = level.nodes(); c.ok(); c.next())
				next.addAll(c.node().successors());
			level = next;
		}
	}

	Node getRoot() {
		return root;
	}

	boolean isLeaf(Node node) {
		return node.outDegree() == 0;
	}

	// the root alone is one level
	int getLevelCount() {
		return levelCount;
	}
}
