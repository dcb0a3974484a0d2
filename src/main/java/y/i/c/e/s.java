package y.i.c.e;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import y.view.NodePort;
import y.view.kd;

/**
 * Reads the node port the source end of each edge of a view graph is bound to (key sourceport,
 * as i writes it): the port of that index of the source node's realizer becomes the edge's
 * creation property SOURCE_PORT; fb does the same for the target end. _b, registered in the read
 * context, is told of each node port read from its element (the ports of a realizer).
 */
public class s implements y.i.c.b.gb {
	/**
	 * Told of each node port read from its element.
	 */
	public interface _b {
		void b(NodePort port, Node node, y.i.c.b.c context);
	}

	private final String type, property;
	private final boolean source;

	public s() {
		// Reads the source end; fb passes its own key, property and false.
		this("sourceport", "y.io.graphml.input.CreationPropertyKeys.SOURCE_PORT", true);
	}

	s(String type, String property, boolean source) {
		this.type = type;
		this.property = property;
		this.source = source;
	}

	// whether the key is the one of this data
	public boolean f(Element key) {
		return y.i.c.c_2.b(key, y.i.c.d_2.c) && type.equals(key.getAttribute("yfiles.type"));
	}

	public void b(y.i.c.b.c context, Node data) {
		Node reference = y.i.c.b.g.c(data, "Port", rb.NS);
		y.i.c.b.o properties = (y.i.c.b.o) context.b(y.i.c.b.o.class);
		// Without a Port child or creation properties the edge keeps its default port.
		if (reference == null || properties == null)
			return;
		y.b.i edge = (y.b.i) context.i();
		// The context's current element must be a y.b.i and its graph a kd.
		graph.view.NodeRealizer realizer = (graph.view.NodeRealizer) ((kd) context.j()).ib(source ? edge.y() : edge.w());
		// A missing index throws; an index at or past portCount() is ignored.
		int index = Integer.parseInt(((Element) reference).getAttribute("index"));
		if (index < realizer.portCount())
			properties.put(property, realizer.getPort(index));
	}

	public void b(y.i.c.b.c context) {
	}

	public y.i.c.b.j b() {
		return y.i.c.b.j.b;
	}
}
