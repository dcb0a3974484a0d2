package y.i.c.b;

/**
 * Told by the reader of a graph of its elements: n(event) the element of a node is open (its
 * attributes read, the node not made yet), b(event) the node is read (with its data and the
 * nodes in it), g(event) the edge is read.
 */
public interface r {
	void n(d event);

	void b(d event);

	void g(d event);
}
