package y.i.c.b;

import org.w3c.dom.Node;

/**
 * Reads the data of one GraphML key: b(context, data) the data element of the node, edge, graph
 * or document being read (context.i()), b(context) that element when it has no data for the key;
 * b() tells when its data is read (y.i.c.b.j).
 */
public interface gb {
	void b(c context, Node data) throws ab;

	/**
	 * The reader calls this one instead when the element has no data for the key.
	 */
	void b(c context) throws ab;

	j b();
}
