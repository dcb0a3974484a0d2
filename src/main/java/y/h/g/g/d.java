package y.h.g.g;

import java.util.HashMap;
import java.util.HashSet;

import y.b.i;
import y.h.hierarchic.ab;
import y.h.hierarchic.b_2;
import y.h.hierarchic.h;
import y.h.hierarchic.o;

/**
 * The orthogonal shape of a planar embedding: each edge gets the angle at its source inside its
 * face, in right angles (f), and its bends as a string of '<' and '>' (b, which also fixes the
 * direction the first segment of one edge runs in, the others following from the angles and bends).
 * The embedding's parts are at hand as t() the graph, c() the embedding, b() its faces, o() the
 * outer face, g(edge) the face of an edge, k(edge) its twin and j() a new map over the faces.
 */
public class d {
	private final h embedding;
	private final HashMap angles = new HashMap();
	private final HashMap bends = new HashMap();
	// the edges whose shape later steps keep
	private final HashSet fixedEdges = new HashSet();
	private i referenceEdge;
	private s referenceDirection;

	public d(h embedding) {
		this.embedding = embedding;
	}

	public y.b.e t() {
		return embedding.w();
	}

	public b_2 c() {
		return embedding;
	}

	public y.h.h.e j() {
		return embedding.o();
	}

	public ab b() {
		return embedding.p();
	}

	public o o() {
		return embedding.l();
	}

	public o g(i edge) {
		return embedding.e(edge);
	}

	public i k(i edge) {
		return embedding.k(edge);
	}

	/**
	 * A second call for the same edge replaces its angle.
	 */
	public void f(i edge, int angle) {
		angles.put(edge, Integer.valueOf(angle));
	}

	// takes the bend string of every edge of the graph from the map
	public void b(y.b.k bendStrings, i reference, s direction) {
		// Every edge of the graph gets an entry, replacing any earlier one. The reference edge and
		// its direction fix how the rest of the shape turns.
		for (y.b.ab c = t().f(); c.d(); c.c())
			bends.put(c.l(), bendStrings.e(c.l()));
		referenceEdge = reference;
		referenceDirection = direction;
	}

	/**
	 * Package-private, so only classes of this package, such as q, can mark edges.
	 */
	void fix(i edge) {
		fixedEdges.add(edge);
	}
}
