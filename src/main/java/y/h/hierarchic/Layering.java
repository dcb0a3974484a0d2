package y.h.hierarchic;

import y.b.ab;
import y.base.Edge;
import y.base.Graph;

/**
 * The planar embedding under the names the spine embedding uses: prepareEdge(edge) adds the
 * reverse of an edge to the graph, update() finds the faces, locate(edge) gives the face an edge
 * lies on and setReference(face) makes it the outer one. An edge of the graph as it was given
 * ranks 1, an edge added later 0.
 */
public class Layering extends h {
	public Layering(y.b.e graph) {
		super(graph);
		// Every edge present at construction is marked as own, so it ranks 1.
		for (ab c = graph.f(); c.d(); c.c())
			m(c.l());
	}

	public Graph getGraph() {
		return w();
	}

	public int getRank(Edge edge) {
		return h(edge) ? 1 : 0;
	}

	public void prepareEdge(Edge edge) {
		// The new edge is paired both ways with the given one. It is not marked, so it ranks 0.
		b(edge, graph.b(edge.w(), edge.y()));
	}

	public Edge getReverseEdge(Edge edge) {
		return (Edge) k(edge);
	}

	public void update() {
		t();
	}

	public o locate(Edge edge) {
		return e(edge);
	}

	public void setReference(o face) {
		b(face);
	}
}
