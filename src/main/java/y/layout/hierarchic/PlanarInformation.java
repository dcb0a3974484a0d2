package y.layout.hierarchic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import y.b.i;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.PointList;
import y.h.hierarchic.h;
import y.h.hierarchic.o;
import y.layout.planar.cluster.ClusterListener;

/**
 * The planar embedding under the readable names: each edge of the graph with its reverse, the
 * twin, the out-edges of a node in their order round it, and the faces. An edge may stand for a
 * path of edges (setPath); its length is the number of edges on that path. The embedding may carry
 * the side each edge takes round its source (setEdgeClasses). Listeners are told of edges that
 * get a new reverse and of edges taken out.
 */
public class PlanarInformation extends h {
	private final ArrayList listeners = new ArrayList();
	private final HashMap paths = new HashMap();
	private EdgeClasses edgeClasses;

	/**
	 * The side of each edge: 1 or 2, 0 for none.
	 */
	public interface EdgeClasses {
		int classOf(Edge edge);

		void setClass(Edge edge, int edgeClass);
	}

	public PlanarInformation(y.b.e graph) {
		super(graph);
	}

	public y.b.e getGraph() {
		return w();
	}

	public Edge getReverse(Edge edge) {
		return (Edge) k(edge);
	}

	public Edge getTwin(Edge edge) {
		// The twin is the same edge as the reverse.
		return getReverse(edge);
	}

	public PointList getFaces() {
		return faces;
	}

	public void setOuterFace(Object face) {
		b((o) face);
	}

	public void calcFaces() {
		t();
	}

	// finds the faces again; the face of the outer face's first edge stays the outer one
	public void rebuildFaces() {
		// The outer face's first edge is read before the faces are found again. With no outer
		// face, or when that edge lies on no face afterwards, the outer face is left as found.
		i first = l() == null ? null : l().b().l();
		t();
		if (first != null && e(first) != null)
			b(e(first));
	}

	public void disposeFaces() {
		db();
	}

	// the edge that follows the given one on its face
	public Edge nextInFace(Edge edge) {
		Edge twin = getReverse(edge);
		// The edge must have a reverse. The next out-edge after the twin round the edge's target,
		// wrapping to that node's first out-edge after its last.
		return twin.nextOutEdge() != null ? twin.nextOutEdge() : twin.source().firstOutEdge();
	}

	public void insertEdge(Edge edge) {
		insertEdgeAt(edge, null, null);
	}

	/**
	 * Puts an edge of the graph into the embedding, making it a reverse if it has none: the edge
	 * goes after the reverse of sourceIn round its source, its reverse after the reverse of
	 * targetIn round its target (both are in-edges there); a null one puts it last.
	 */
	public void insertEdgeAt(Edge edge, Edge sourceIn, Edge targetIn) {
		Graph graph = getGraph();
		Edge reverse = getReverse(edge);
		// An edge that already has a reverse keeps it; only a new pair is registered and reported.
		if (reverse == null) {
			reverse = graph.createEdge(edge.target(), edge.source());
			b(edge, reverse);
			// A copy is iterated, so a listener may remove itself while it is being told.
			for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();)
				((ClusterListener) it.next()).edgeInserted(edge, reverse);
		}
		if (sourceIn != null)
			graph.changeEdge(edge, edge.source(), getReverse(sourceIn), Graph.AFTER, edge.target(), null, Graph.AFTER);
		if (targetIn != null)
			graph.changeEdge(reverse, reverse.source(), getReverse(targetIn), Graph.AFTER, reverse.target(), null,
					Graph.AFTER);
	}

	// takes the edges and their reverses out of the graph and the embedding
	public void removeEdges(EdgeList edges) {
		// A copy is iterated, so the given list may change while edges are taken out.
		for (Iterator it = new ArrayList(edges).iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			Edge reverse = getReverse(edge);
			// Removing an edge a second time changes nothing and tells no listener: only an edge
			// still in the graph is removed and reported.
			remove(edge);
			if (reverse != null)
				remove(reverse);
		}
	}

	private void remove(Edge edge) {
		// The records and the path are dropped even when the edge is already out of the graph.
		twins.remove(edge);
		ownEdges.remove(edge);
		paths.remove(edge);
		if (getGraph().contains(edge)) {
			getGraph().removeEdge(edge);
			for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();)
				((ClusterListener) it.next()).edgeRemoved(edge);
		}
	}

	// takes out of the graph the reverses the embedding added, leaving the graph's own edges
	public void restoreGraph() {
		EdgeList added = new EdgeList();
		// The edges are gathered first and removed afterwards, so the graph is not changed while
		// its edge cursor is walked.
		for (EdgeCursor c = getGraph().edges(); c.ok(); c.next())
			if (!h(c.edge()))
				added.add(c.edge());
		for (Iterator it = added.iterator(); it.hasNext();)
			remove((Edge) it.next());
		// All twin records are cleared, including those between edges that stay.
		twins.clear();
	}

	// the path the edge stands for
	public void setPath(Edge edge, EdgeList path) {
		// The list is stored as given, so later changes to it change the edge's length and path
		// edges.
		paths.put(edge, path);
	}

	// the edges of its path, or the edge alone
	public EdgeCursor pathEdges(Edge edge) {
		EdgeList path = (EdgeList) paths.get(edge);
		return path != null ? path.edges() : new EdgeList(edge).edges();
	}

	public int getLength(Edge edge) {
		EdgeList path = (EdgeList) paths.get(edge);
		// An edge without a path has length 1; an empty path gives 0.
		return path != null ? path.size() : 1;
	}

	public void setEdgeClasses(EdgeClasses edgeClasses) {
		// May be null; BendRemover then finds no bends.
		this.edgeClasses = edgeClasses;
	}

	public EdgeClasses getEdgeClasses() {
		return edgeClasses;
	}

	public void addListener(ClusterListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ClusterListener listener) {
		listeners.remove(listener);
	}
}
