package y.i.c.e;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import graph.view.LineType;
import y.view.NodeRealizer;

/**
 * The node realizer serializers (y.i.c.e.k): one writes and reads the realizers of the class c()
 * as the element b() of the GraphML namespace, prefix y. The content is the realizer's state:
 * Geometry (x, y, width, height), Fill (color), BorderStyle (color, width, style), its labels (b(label,
 * writer, context), through the serializers; read back by c(realizer, element, context), the first
 * read replacing the realizer's own labels) and its ports (NodePort elements; read into the node's
 * creation property NODE_PORTS). f() is the serializer of last resort: it takes any node realizer,
 * written and read as a shape node.
 */
public abstract class p implements k {
	static final String NS = rb.NS;
	static final String NODE_PORTS = "y.io.graphml.input.CreationPropertyKeys.NODE_PORTS";

	/**
	 * Made on the first call to f() and shared by all later calls.
	 */
	private static k fallback;

	public static k f() {
		if (fallback == null)
			fallback = new b() {
				public boolean b(NodeRealizer realizer, y.i.c.c.e context) {
					return true;
				}
			};
		return fallback;
	}

	public abstract String b();

	public abstract Class c();

	public String d() {
		return "y";
	}

	public String e() {
		return NS;
	}

	public boolean b(NodeRealizer realizer, y.i.c.c.e context) {
		// Exact class, not instanceof: a subclass needs its own serializer or falls to f().
		return realizer.getClass() == c();
	}

	/**
	 * Writes attributes of the realizer's own element; none here, z adds its configuration.
	 */
	public void b(NodeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
	}

	public void c(NodeRealizer realizer, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
		graph.view.NodeRealizer r = (graph.view.NodeRealizer) realizer;
		// Write order is free, as reading dispatches on each child's name.
		writer.d("Geometry", NS).b("x", r.getX()).b("y", r.getY()).b("width", r.getWidth()).b("height", r.getHeight()).d();
		writer.d("Fill", NS).c("color", rb.b(r.getFillColor())).d();
		// Width and style are written as int, but style is parsed back as a byte, so it must lie
		// within -128..127.
		writer.d("BorderStyle", NS).c("color", rb.b(r.getLineColor())).b("width", (int) r.getLineType().getLineWidth())
				.b("style", (int) r.getLineType().getLineStyle()).d();
		// y.view.NodeLabel goes through the overridable b(label, ...); any other label goes
		// straight to the serializers.
		for (int k = 0; k < r.labelCount(); k++)
			if (r.getLabel(k) instanceof y.view.NodeLabel)
				b((y.view.NodeLabel) r.getLabel(k), writer, context);
			else
				context.c(r.getLabel(k));
		// Ports are read into creation properties, not back into this realizer.
		for (int k = 0; k < r.portCount(); k++)
			context.c(r.getPort(k));
	}

	protected void b(y.view.NodeLabel label, y.i.c.c.i writer, y.i.c.c.e context) throws y.i.c.c.c {
		context.c(label);
	}

	public boolean b(Node element, y.i.c.b.c context) {
		// Needs a namespace-aware DOM: otherwise getLocalName() is null and no element matches.
		return element.getNodeType() == Node.ELEMENT_NODE && b().equals(element.getLocalName()) && e().equals(element.getNamespaceURI());
	}

	public NodeRealizer c(Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		try {
			// Needs an accessible no-argument constructor; any failure becomes the read exception.
			return (NodeRealizer) c().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new y.i.c.b.ab("Cannot make a " + c().getName(), e);
		}
	}

	public void b(NodeRealizer realizer, Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		graph.view.NodeRealizer r = (graph.view.NodeRealizer) realizer;
		boolean labels = false;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Text, comments and elements of other namespaces are skipped, as are unknown names
			// below.
			if (child.getNodeType() != Node.ELEMENT_NODE || !NS.equals(child.getNamespaceURI()))
				continue;
			Element e = (Element) child;
			String name = e.getLocalName();
			if ("Geometry".equals(name))
				r.setFrame(number(e, "x"), number(e, "y"), number(e, "width"), number(e, "height"));
			else if ("Fill".equals(name))
				r.setFillColor(rb.c(e.getAttribute("color")));
			else if ("BorderStyle".equals(name)) {
				r.setLineColor(rb.c(e.getAttribute("color")));
				r.setLineType(LineType.getLineType(Integer.parseInt(e.getAttribute("width")), Byte.parseByte(e.getAttribute("style"))));
			} else if ("NodeLabel".equals(name)) {
				// The realizer's own labels are cleared only at the first NodeLabel, so later ones
				// add up; with no NodeLabel they stay.
				while (!labels && r.labelCount() > 0)
					r.removeLabel(r.getLabel(0));
				labels = true;
				c(realizer, child, context);
			} else if ("NodePort".equals(name))
				port(child, context);
		}
	}

	// reads a label and gives it to the realizer
	protected void c(NodeRealizer realizer, Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		// A label that reads as null is skipped.
		Object label = context.b(context, element, y.view.NodeLabel.class);
		if (label != null)
			((graph.view.NodeRealizer) realizer).addLabel((graph.view.NodeLabel) label);
	}

	private static void port(Node element, y.i.c.b.c context) throws y.i.c.b.ab {
		Object port = context.b(context, element, graph.view.NodePort.class);
		// Ports need creation properties in the context; without them a read port is dropped.
		y.i.c.b.o properties = (y.i.c.b.o) context.b(y.i.c.b.o.class);
		if (port == null || properties == null)
			return;
		Collection ports = (Collection) properties.get(NODE_PORTS);
		// One list per node, filled in document order.
		if (ports == null)
			properties.put(NODE_PORTS, ports = new ArrayList());
		ports.add(port);
	}

	static double number(Element element, String name) {
		// An absent attribute is "" and throws NumberFormatException.
		return Double.parseDouble(element.getAttribute(name));
	}
}
