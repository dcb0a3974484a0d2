package y.h.hierarchic;

import java.util.HashMap;
import java.util.HashSet;

import y.b.i;
import y.base.PointList;

/**
 * A planar embedding of a graph that holds each of its edges together with a reverse edge, the
 * twin: the out-edges of a node, in their order, go round it. w() is the graph, k(edge) the twin,
 * h(edge) whether the edge is one of the graph's own rather than an added reverse, e(edge) the face
 * the edge lies on, l() the outer face. The representation h builds it.
 */
public class b_2 {
	protected final y.b.e graph;
	/**
	 * Twins map both ways, so k(k(edge)) gives the edge back.
	 */
	protected final HashMap twins = new HashMap();
	protected final HashSet ownEdges = new HashSet();
	protected final PointList faces = new PointList();
	/**
	 * Each edge maps to the one face it is walked in.
	 */
	protected final HashMap faceOf = new HashMap();
	protected o outerFace;

	protected b_2(y.b.e graph) {
		this.graph = graph;
	}

	public y.b.e w() {
		return graph;
	}

	public i k(i edge) {
		return (i) twins.get(edge);
	}

	/**
	 * An unmarked edge gives false, so it counts as an added reverse.
	 */
	public boolean h(i edge) {
		return ownEdges.contains(edge);
	}

	public o e(i edge) {
		return (o) faceOf.get(edge);
	}

	/**
	 * This is null until the faces are found or after db().
	 */
	public o l() {
		return outerFace;
	}
}
