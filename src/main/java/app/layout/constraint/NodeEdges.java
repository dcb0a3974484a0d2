package app.layout.constraint;

import java.util.List;

/**
 * The runs of one routed edge, source end first, and the path of its first link they were made
 * from.
 */
class NodeEdges extends cd {
	final PathSegment segment;

	NodeEdges(PathSegment path) {
		super(path);
		segment = path;
	}

	LayoutNode getPredecessor(LayoutNode node) {
		List runs = getMembers();
		// indexOf gives -1 for a run not in the list. Its predecessor is then null and its
		// successor the first run.
		int i = runs.indexOf(node);
		return i > 0 ? (LayoutNode) runs.get(i - 1) : null;
	}

	LayoutNode getSuccessor(LayoutNode node) {
		List runs = getMembers();
		int i = runs.indexOf(node);
		return i + 1 < runs.size() ? (LayoutNode) runs.get(i + 1) : null;
	}
}
