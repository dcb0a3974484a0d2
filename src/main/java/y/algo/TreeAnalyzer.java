package y.algo;

import y.base.Cursor;
import y.base.Graph;
import y.base.NodeList;

/**
 * Reads the structure of forests.
 */
public class TreeAnalyzer {
	private TreeAnalyzer() {
	}

	// the roots of the forest, in node order: the nodes without in-edges, or, with reversed, the
	// edges read backwards, those without out-edges (the leaves)
	public static NodeList getRoots(Graph graph, boolean reversed) {
		NodeList roots = new NodeList();
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if ((reversed ? c.node().outDegree() : c.node().inDegree()) == 0)
				roots.add(c.node());
		return roots;
	}
}
