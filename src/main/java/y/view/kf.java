package y.view;

import y.b.i;
import y.b.y_2;
import y.base.Edge;
import y.base.Node2;

/**
 * An edge of a view graph: it holds its realizer (mb).
 */
public class kf extends Edge {
	EdgeRealizer mb;

	// a new edge of the graph, bound to the realizer and placed after (0) or before (1) the
	// reference edges in the out-edges of its source and the in-edges of its target
	public kf(kd graph, y_2 source, i sourceReference, y_2 target, i targetReference, int sourceDirection,
			int targetDirection, EdgeRealizer realizer) {
		// Source and target must be Node2 and the references Edge, or the casts throw
		// ClassCastException.
		super(graph, (Node2) source, (Node2) target);
		mb = realizer;
		realizer.b(this);
		// The edge is added to the graph before changeEdge puts it next to the reference edges.
		graph.restoreEdge(this);
		graph.changeEdge(this, (Node2) source, (Edge) sourceReference, sourceDirection, (Node2) target,
				(Edge) targetReference, targetDirection);
	}
}
