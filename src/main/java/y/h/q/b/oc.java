package y.h.q.b;

/**
 * The data of a node that takes a sequence level: b(level).
 */
public abstract class oc extends tc {
	/**
	 * Takes Object; the type of the level is not checked here.
	 */
	public abstract void b(Object level);
}
