package y.i.c.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import y.base.Edge;
import y.base.EdgeCursor;

/**
 * Writes a graph as a GraphML document into a DOM node, and is the context it is written in.
 * Before writing it is given what is registered by type (b(type, value)), properties (b(key,
 * value)), the output handler providers (c(provider)), the serializers (c(serializer); the last
 * given is asked first) and the listeners told of each element (b().b(listener)).
 */
public class g implements e {
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
	private static final String GRAPHML = "http://graphml.graphdrawing.org/xmlns";
	private static final String Y = "http://www.yworks.com/xml/graphml";

	private final Node parent;
	private i writer;
	private final HashMap lookup = new HashMap();
	private final HashMap properties = new HashMap();
	private final LinkedList serializers = new LinkedList();
	private final ArrayList providers = new ArrayList();
	private final ArrayList listeners = new ArrayList();
	// the output handlers and their scopes, in the order of their keys d0, d1, ...
	private final ArrayList handlers = new ArrayList();
	private final ArrayList scopes = new ArrayList();
	private y.b.e graph;
	private Object current;

	public g(Node parent) {
		this.parent = parent;
		writer = new i(parent);
	}

	public void b(Class type, Object value) {
		lookup.put(type, value);
	}

	public Object b(Class type) {
		return lookup.get(type);
	}

	public void b(String key, Object value) {
		properties.put(key, value);
	}

	public Object b(String key) {
		return properties.get(key);
	}

	public void c(y_2 provider) {
		providers.add(provider);
	}

	public void c(r serializer) {
		// Putting each new serializer first means the last one registered is asked first.
		serializers.addFirst(serializer);
	}

	// where the listeners are registered
	public g b() {
		return this;
	}

	public void b(eb listener) {
		listeners.add(listener);
	}

	public i c() {
		return writer;
	}

	public Object d() {
		return current;
	}

	public y.b.e e() {
		return graph;
	}

	public void c(Object object) throws c {
		b(this, object);
	}

	// writes the object in the context by the first serializer that knows it; an object none
	// knows fails the write unless unknown realizers are to be skipped
	void b(e context, Object object) throws c {
		b event = new b(this, context, object);
		// The search stops at the first serializer that marks the event handled.
		for (Iterator it = serializers.iterator(); it.hasNext() && !event.d();)
			((r) it.next()).b(event);
		if (event.d())
			return;
		String message = "No serializer for " + object.getClass().getName();
		// Only Boolean.TRUE skips the object, and the message then goes to y.f.r.b; any other
		// value fails the write.
		if (!Boolean.TRUE.equals(properties.get("y.io.graphml.output.SerializationProperties.IGNORE_UNKNOWN_REALIZERS")))
			throw new s(message, null);
		y.f.r.b((Object) (message + ", skipped"));
	}

	/**
	 * Writes the graph: the keys of the output handlers the providers give, the graph with its
	 * nodes (the nodes of a group, as the hierarchy writer y.i.c.c.gb tells, in a graph inside its
	 * element) and edges, then the document's own data.
	 */
	public void b(y.b.e graph) throws c {
		this.graph = graph;
		// The parent may be the document itself or a node inside one.
		Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element root = document.createElementNS(GRAPHML, "graphml");
		root.setAttributeNS(XMLNS, "xmlns", GRAPHML);
		root.setAttributeNS(XMLNS, "xmlns:y", Y);
		parent.appendChild(root);
		// The writer made by the constructor is replaced, so everything written from here on goes
		// inside the root.
		writer = new i(root);
		z context = new z() {
			public e b() {
				return g.this;
			}

			public void b(hb handler, y.i.c.d_2 scope) {
				handlers.add(handler);
				scopes.add(scope.toString());
			}
		};
		// Every handler must be registered before the first key is written, because the key ids
		// come from the order in which the handlers are registered.
		for (Iterator it = providers.iterator(); it.hasNext();)
			((y_2) it.next()).b(context);
		for (int k = 0; k < handlers.size(); k++) {
			hb handler = (hb) handlers.get(k);
			writer.d("key", GRAPHML).c("id", "d" + k).c("for", (String) scopes.get(k));
			attributes(handler.c());
			// A default element is written only when the handler says there is a default.
			if (handler.b(this)) {
				writer.d("default", GRAPHML);
				handler.c(this);
				writer.d();
			}
			writer.d();
		}
		current = graph;
		writer.d("graph", GRAPHML).c("id", id(graph)).c("edgedefault", "directed");
		open("graph");
		gb hierarchy = (gb) lookup.get(gb.class);
		// Without a hierarchy, all nodes are written flat in the top graph.
		nodes(hierarchy == null ? graph.nodes() : hierarchy.b(null), hierarchy);
		// All edges go into the top graph after the nodes, including edges between nodes of a
		// group.
		for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
			current = c.edge();
			writer.d("edge", GRAPHML).c("id", id(c.edge())).c("source", id(c.edge().source())).c("target", id(c.edge().target()));
			open("edge");
			writer.d();
		}
		writer.d();
		current = null;
		data("graphml");
		// data elements a handler left empty are dropped
		NodeList data = root.getElementsByTagNameNS(GRAPHML, "data");
		for (int k = data.getLength() - 1; k >= 0; k--)
			if (!data.item(k).hasChildNodes())
				data.item(k).getParentNode().removeChild(data.item(k));
	}

	private void nodes(y.b.f nodes, gb hierarchy) throws c {
		for (; nodes.d(); nodes.c()) {
			y.b.y_2 node = nodes.j();
			current = node;
			writer.d("node", GRAPHML).c("id", id(node));
			open("node");
			if (hierarchy != null && hierarchy.c(node)) {
				// The inner graph's id is the node's id plus a colon, for example "n3:".
				writer.d("graph", GRAPHML).c("id", id(node) + ":").c("edgedefault", "directed");
				nodes(hierarchy.b(node), hierarchy);
				writer.d();
			}
			writer.d();
		}
	}

	// the element of the current node, edge or graph is open: the listeners hear of it, then the
	// handlers of the scope write their data
	private void open(String scope) throws c {
		// The listeners come before the data children, so they can still add attributes to the
		// open element.
		v event = new v(this, this);
		for (Iterator it = listeners.iterator(); it.hasNext();)
			((eb) it.next()).h(event);
		data(scope);
	}

	private void data(String scope) throws c {
		for (int k = 0; k < handlers.size(); k++)
			if (scope.equals(scopes.get(k))) {
				hb handler = (hb) handlers.get(k);
				writer.d("data", GRAPHML).c("key", "d" + k);
				attributes(handler.b());
				handler.d(this);
				writer.d();
			}
	}

	private void attributes(Collection hints) {
		for (Iterator it = hints.iterator(); it.hasNext();) {
			h hint = (h) it.next();
			writer.c(hint.b, hint.d);
		}
	}

	// the id the registered y.i.c.c.m gives, else n, e and the index, G for the graph
	private String id(Object element) {
		m ids = (m) lookup.get(m.class);
		if (ids != null)
			return ids.b(element, this);
		// Without a registered id giver, ids follow the index, for example "n0" or "e5".
		if (element instanceof y.base.Node)
			return "n" + ((y.base.Node) element).index();
		if (element instanceof Edge)
			return "e" + ((Edge) element).index();
		return "G";
	}
}
