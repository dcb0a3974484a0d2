package y.i.c.b;

import org.w3c.dom.Node;

/**
 * The context a GraphML document is read in; the deserializers are handed it with each event: j()
 * the graph read into, i() the node or edge being read, b(type) what is registered for the type,
 * b(key) a property; b(context, node, type) reads an object of the type from the DOM node by the
 * first deserializer (y.i.c.b.n) that knows it, in the given context.
 */
public interface c {
	y.b.e j();

	Object i();

	Object b(Class type);

	Object b(String key);

	/**
	 * The context passed in is handed on, so entries registered in a nested context reach the
	 * deserializers.
	 */
	Object b(c context, Node node, Class type) throws ab;
}
