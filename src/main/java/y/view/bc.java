package y.view;

/**
 * Told of the values a view graph sends its listeners (kd.p).
 */
public interface bc {
	/**
	 * Called once for each event the view graph sends.
	 */
	void b(ee event);
}
