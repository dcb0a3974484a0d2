package y.view;

/**
 * Told of the property changes of a view graph and its elements.
 */
public interface jg {
	/**
	 * The changed element is the event's source, and the graph is event.b().
	 */
	void b(kc event);
}
