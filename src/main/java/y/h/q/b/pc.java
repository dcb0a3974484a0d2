package y.h.q.b;

/**
 * The key of the order constraints within the layers under the obfuscated name.
 */
public class pc {
	// graph -> a graph whose edges put, in a layer, the node their source stands for before the
	// node their target stands for; its data providers are keyed by g
	public static final Object j_3 = "y.h.q.b.pc.ORDER_CONSTRAINTS";

	/**
	 * Holds only the key; the private constructor keeps it from being made.
	 */
	private pc() {
	}
}
