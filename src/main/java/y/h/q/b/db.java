package y.h.q.b;

/**
 * The data of the nodes and edges of the hierarchic layout under the obfuscated names: b(node)
 * and b(edge); the layout data is it.
 */
public abstract class db {
	/**
	 * The overloads are told apart by argument type, so a null argument needs a cast.
	 */
	public abstract tc b(y.b.y_2 node);

	public abstract od b(y.b.i edge);
}
