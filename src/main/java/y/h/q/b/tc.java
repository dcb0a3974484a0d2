package y.h.q.b;

/**
 * The data of a node under the obfuscated names: h() the index of its layer, f() its position in
 * the layer, o() the first cell of a list of its edges and b() their number, k() its sequence
 * level; the node data is it.
 */
public abstract class tc {
	public abstract int h();

	public abstract int f();

	/**
	 * The first cell of the edge list; b() tells how many edges it holds.
	 */
	public abstract y.b.m o();

	public abstract int b();

	public abstract Object k();
}
