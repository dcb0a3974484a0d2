package y.i.c.e;

import org.w3c.dom.Node;

/**
 * The resources of a document being read: b(id, element) takes the Resource element of the id;
 * b(id, deserializer, type, context) the object it holds, read on first request by the
 * deserializer (by the context's deserializers when null).
 */
public interface x {
	/**
	 * Takes the element only; its object is read later, on request.
	 */
	void b(String id, Node resource);

	Object b(String id, y.i.c.b.n deserializer, Class type, y.i.c.b.c context) throws y.i.c.b.ab;
}
