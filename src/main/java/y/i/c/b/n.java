package y.i.c.b;

/**
 * Reads objects from GraphML: told of an element or text (y.i.c.b.f), a deserializer that knows it
 * gives the event the object read.
 */
public interface n {
	/**
	 * An object the deserializer does not know must leave the event without a result.
	 */
	void b(f event) throws ab;
}
