package y.h.q.b;

/**
 * The layers of a layered graph under the obfuscated names: c() their number, c(index) one of
 * them, b(type, index) inserts a new empty layer at the index; the layer list is it.
 */
public abstract class sb {
	public abstract int c();

	public abstract rb c(int index);

	/**
	 * Layers at and after the index move back by one.
	 */
	public abstract rb b(byte type, int index);
}
