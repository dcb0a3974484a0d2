package y.h.q.b;

/**
 * A layer under the obfuscated names: d() its index, f() its type (0 for a layer of normal nodes),
 * b(node) appends a node, c() the nodes in their order, b(nodes) makes a list its nodes; the
 * layer of the layer list is it.
 */
public abstract class rb {
	public abstract int d();

	public abstract byte f();

	/**
	 * Appends at the end of the order c() gives.
	 */
	public abstract void b(y.b.y_2 node);

	public abstract y.b.z c();

	public abstract void b(y.b.z nodes);
}
