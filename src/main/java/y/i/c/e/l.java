package y.i.c.e;

import org.w3c.dom.Node;

import y.view.EdgeRealizer;

/**
 * Writes and reads one kind of edge realizer as an element of its own: b(realizer, context)
 * whether it writes the realizer, in an element of the prefix d(), name b() and namespace e(), with
 * the attributes b(realizer, writer, context) and the content c(realizer, writer, context) write;
 * b(element, context) whether it reads the element, c(element, context) the realizer made for it
 * and b(realizer, element, context) reads the element into it.
 */
public interface l {
	boolean b(EdgeRealizer realizer, y.i.c.c.e context);

	String d();

	String b();

	String e();

	void b(EdgeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c;

	void c(EdgeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c;

	/**
	 * Reading calls this first, then c to make the realizer and b(realizer, element, context) to
	 * fill it; false passes the element on.
	 */
	boolean b(Node element, y.i.c.b.c context);

	EdgeRealizer c(Node element, y.i.c.b.c context) throws y.i.c.b.ab;

	void b(EdgeRealizer realizer, Node element, y.i.c.b.c context) throws y.i.c.b.ab;
}
