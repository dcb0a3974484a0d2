package y.i.c.c;

/**
 * The context a GraphML document is written in: c() is the XML writer of the document, b(type)
 * what is registered for the type (y.i.c.c.g.b(type, value)), b(key) a property, d() the node,
 * edge or graph being written, e() the graph; c(object) writes an object by the first serializer
 * (y.i.c.c.r) that knows it.
 */
public interface e {
	i c();

	Object b(Class type);

	Object b(String key);

	Object d();

	y.b.e e();

	/**
	 * The object is written at the writer's open element.
	 */
	void c(Object object) throws c;
}
