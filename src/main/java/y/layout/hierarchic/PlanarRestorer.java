package y.layout.hierarchic;

import java.util.HashSet;
import java.util.Iterator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;

/**
 * Keeps which edges a planar embedding's graph has (backup) and brings the graph back to them
 * (restore): edges made since are taken out, edges taken out since are put back where their ends
 * are in the graph, and the faces are found again.
 */
public class PlanarRestorer {
	private final PlanarInformation info;
	private final HashSet edges = new HashSet();

	public PlanarRestorer(PlanarInformation info) {
		this.info = info;
	}

	public void backup() {
		// Cleared first, so only the latest backup counts.
		edges.clear();
		for (EdgeCursor c = info.getGraph().edges(); c.ok(); c.next())
			edges.add(c.edge());
	}

	public void restore() {
		Graph graph = info.getGraph();
		EdgeList added = new EdgeList();
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			if (!edges.contains(c.edge()))
				added.add(c.edge());
		// Taken out through the embedding, so their reverses, records and paths go too and
		// listeners are told.
		info.removeEdges(added);
		for (Iterator it = edges.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			// An edge whose end node is no longer in the graph is not put back.
			if (!graph.contains(edge) && graph.contains(edge.source()) && graph.contains(edge.target()))
				graph.restoreEdge(edge);
		}
		// The edges have changed, so the faces are found again.
		info.rebuildFaces();
	}
}
