package y.h.q.b;

/**
 * The data of an edge under the obfuscated names: n() and e() the port constraints at its target
 * and at its source, m() and j() the keys of its edge groups there, t() and c() the keys of its
 * port groups there; the edge data is it.
 */
public abstract class od {
	/**
	 * n() is the target end and e() the source end; the same target-then-source order holds for
	 * m(), j() and t(), c().
	 */
	public abstract y.h.ob n();

	public abstract y.h.ob e();

	public abstract Object m();

	public abstract Object j();

	public abstract Object t();

	public abstract Object c();
}
