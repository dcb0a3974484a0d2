package y.h.hierarchic;

/**
 * A face of a planar embedding: the edges met on a walk round it, in that order; b() runs over
 * them.
 */
public class o {
	/**
	 * Package-private field and constructor: only this package builds and fills faces.
	 */
	final y.b.b edges = new y.b.b();

	o() {
	}

	public y.b.ab b() {
		return edges.sf();
	}
}
