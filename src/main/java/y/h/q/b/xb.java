package y.h.q.b;

/**
 * A layer constraint of a node against another under the obfuscated names: d() its type, e() the
 * other node; the edge constraint is it.
 */
public abstract class xb extends qc {
	/**
	 * The type is a plain int; its values are not checked here.
	 */
	public abstract int d();

	public abstract Object e();
}
