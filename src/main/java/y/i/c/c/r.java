package y.i.c.c;

/**
 * Writes objects as GraphML: told of an object to write (y.i.c.c.b), a serializer that knows it
 * writes it with the event's writer and marks the event handled.
 */
public interface r {
	void b(b event) throws c;
}
