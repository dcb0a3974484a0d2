package y.i.c.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a GraphML document into a graph, and is the context it is read in. Before reading it is
 * given what is registered by type (b(type, value)), properties (b(key, value)), the input handler
 * providers (b(provider)), the deserializers (c(deserializer); the last given is asked first) and
 * the listeners told of the elements (d().b(listener)).
 */
public class y_2 implements c {
	static final String GRAPHML = "http://graphml.graphdrawing.org/xmlns";

	private final HashMap lookup = new HashMap();
	private final HashMap properties = new HashMap();
	private final LinkedList deserializers = new LinkedList();
	private final ArrayList providers = new ArrayList();
	private final ArrayList listeners = new ArrayList();
	// key id -> its input handler, and the scope ("for") of the key
	private final HashMap handlers = new LinkedHashMap();
	private final HashMap scopes = new HashMap();
	private final HashMap ids = new HashMap();
	private y.b.e graph;
	private Object current;
	private o creation = new o();

	public void b(Class type, Object value) {
		lookup.put(type, value);
	}

	public void b(String key, Object value) {
		properties.put(key, value);
	}

	public void b(t provider) {
		providers.add(provider);
	}

	public void c(n deserializer) {
		// Putting each new deserializer first means the last one registered is asked first.
		deserializers.addFirst(deserializer);
	}

	// where the listeners are registered
	public y_2 d() {
		return this;
	}

	public void b(r listener) {
		listeners.add(listener);
	}

	public y.b.e j() {
		return graph;
	}

	public Object i() {
		return current;
	}

	// the properties gathered for the element being read under o's class
	public Object b(Class type) {
		// A fresh instance is made for each node and edge, so properties never carry over between
		// elements.
		return type == o.class ? creation : lookup.get(type);
	}

	public Object b(String key) {
		return properties.get(key);
	}

	public Object b(c context, Node node, Class type) throws ab {
		f event = new f(this, context, node, type);
		// The search stops at the first deserializer that sets a result.
		for (Iterator it = deserializers.iterator(); it.hasNext() && !event.d();)
			((n) it.next()).b(event);
		return event.c();
	}

	/**
	 * Reads the document into the graph, making its nodes and edges by the factory: the keys
	 * find their input handlers, the document's data read before the graph is read, then the
	 * nodes (those of the graph inside a node's element go into that group node), then the edges,
	 * then the rest of the document's data.
	 */
	public void b(Document document, y.b.e graph, bb factory) throws ab {
		this.graph = graph;
		Element root = document.getDocumentElement();
		// Only keys directly under the root are read.
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
			if (is(child, "key")) {
				Element key = (Element) child;
				h context = new h(key);
				for (Iterator it = providers.iterator(); it.hasNext();)
					((t) it.next()).b(context);
				// Keys no provider handles are dropped, and their data elements are ignored.
				if (context.b()) {
					handlers.put(key.getAttribute("id"), context.c());
					scopes.put(key.getAttribute("id"), key.getAttribute("for"));
				}
			}
		// Resource data is read first so that the graph's elements can refer to it.
		data(root, "graphml", j.h);
		// Edges are gathered while the nodes are read and made after all of them, so an edge may
		// come before its end nodes in the document.
		List edges = new ArrayList();
		Node content = g.c(root, "graph", GRAPHML);
		if (content != null)
			graph((Element) content, null, factory, edges);
		for (Iterator it = edges.iterator(); it.hasNext();) {
			Element element = (Element) it.next();
			y.b.y_2 source = node(element, "source"), target = node(element, "target");
			// Each edge gets its own properties.
			creation = new o();
			current = factory.b(this, source, target);
			data(element, "edge", j.b);
			d event = new d(this, element, this);
			for (Iterator l = listeners.iterator(); l.hasNext();)
				((r) l.next()).g(event);
		}
		current = null;
		// The remaining document data is read last, with no current element.
		data(root, "graphml", j.b);
	}

	private y.b.y_2 node(Element edge, String end) throws ab {
		// An end id that no node has, or an empty end attribute, fails the read.
		y.b.y_2 node = (y.b.y_2) ids.get(edge.getAttribute(end));
		if (node == null)
			throw new ab("Edge " + edge.getAttribute("id") + " has no node " + edge.getAttribute(end));
		return node;
	}

	// the nodes of the graph element, in the group node parent (null on top), and its data
	private void graph(Element element, y.b.y_2 parent, bb factory, List edges) throws ab {
		// Only the top graph has its own data read; the data of a graph inside a node is not read.
		if (parent == null) {
			current = graph;
			data(element, "graph", j.b);
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (is(child, "edge"))
				edges.add(child);
			if (!is(child, "node"))
				continue;
			Element nodeElement = (Element) child;
			creation = new o();
			// No node exists while the listeners hear that the element is open.
			current = null;
			d event = new d(this, nodeElement, this);
			for (Iterator l = listeners.iterator(); l.hasNext();)
				((r) l.next()).n(event);
			y.b.y_2 node = factory.b(this, parent);
			// With a duplicate id the later node replaces the earlier one in the map, so edges end
			// at the later node.
			ids.put(nodeElement.getAttribute("id"), node);
			current = node;
			data(nodeElement, "node", j.b);
			o properties = creation;
			Node inner = g.c(nodeElement, "graph", GRAPHML);
			if (inner != null)
				graph((Element) inner, node, factory, edges);
			// The inner nodes replaced creation and current, so both are put back before the
			// listeners hear this node is read.
			creation = properties;
			current = node;
			for (Iterator l = listeners.iterator(); l.hasNext();)
				((r) l.next()).b(event);
		}
	}

	// the data of the element for the keys of the scope that are read at the time; a key without
	// data there has its handler told so
	private void data(Element element, String scope, j time) throws ab {
		HashMap found = new HashMap();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (is(child, "data") && handlers.containsKey(((Element) child).getAttribute("key")))
				found.put(((Element) child).getAttribute("key"), child);
		for (Iterator it = handlers.keySet().iterator(); it.hasNext();) {
			Object id = it.next();
			gb handler = (gb) handlers.get(id);
			// A handler runs only for its own time, and only when its key's "for" is the scope or
			// "all".
			if (handler.b() != time || !scope.equals(scopes.get(id)) && !"all".equals(scopes.get(id)))
				continue;
			if (found.containsKey(id))
				handler.b(this, (Node) found.get(id));
			else
				handler.b(this);
		}
	}

	private static boolean is(Node node, String name) {
		return node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getLocalName()) && GRAPHML.equals(node.getNamespaceURI());
	}
}
