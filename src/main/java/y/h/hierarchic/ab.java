package y.h.hierarchic;

/**
 * A cursor over the faces of a planar embedding: d() tells whether it points at one, v() gives it,
 * c() moves on.
 */
public interface ab extends y.b.h {
	/**
	 * v() gives the current face typed as o, and e() gives the same face as an Object.
	 */
	o v();
}
