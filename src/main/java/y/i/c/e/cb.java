package y.i.c.e;

import java.util.Collection;

/**
 * The resources of a document being written: objects written once, in the document's Resources,
 * that elements refer to by id. b(object, serializer[, type]) registers one (once per object) and
 * gives its entry, b() the entries, b(object) whether the object is one; b(context, writer) writes
 * them.
 */
public interface cb {
	/**
	 * Keyed by the object itself, so a resource gets one entry and one id however often it is
	 * referred to.
	 */
	n b(Object resource, y.i.c.c.r serializer);

	n b(Object resource, y.i.c.c.r serializer, String type);

	Collection b();

	boolean b(Object resource);

	void b(y.i.c.c.e context, y.i.c.c.i writer) throws y.i.c.c.c;
}
