package y.view.c;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import y.geom.Insets;
import y.geom.NodeInsets;
import y.j.t;

/**
 * Insets, as tables and group nodes hold them, in GraphML: _d writes them as an element Insets
 * (top, left, bottom, right), _c reads one back as the insets of the type asked for (y.j.t,
 * y.geom.NodeInsets, else y.geom.Insets).
 */
public class g {
	private static final String NS = "http://www.yworks.com/xml/graphml";

	public static class _d implements y.i.c.c.r {
		public void b(y.i.c.c.b event) {
			if (event.f() instanceof Insets) {
				Insets insets = (Insets) event.f();
				// Writes the four sides as attributes of a single Insets element in the graphml
				// namespace, then flags the event with b(true).
				event.c().d("Insets", NS).b("top", insets.top).b("left", insets.left).b("bottom", insets.bottom).b("right", insets.right).d();
				event.b(true);
			}
		}
	}

	public static class _c implements y.i.c.b.n {
		public void b(y.i.c.b.f event) {
			Node node = event.b();
			// Ignores anything other than an Insets element in exactly this namespace.
			if (node.getNodeType() != Node.ELEMENT_NODE || !"Insets".equals(node.getLocalName()) || !NS.equals(node.getNamespaceURI()))
				return;
			Element element = (Element) node;
			// A missing attribute reads as 0. A non-numeric one throws NumberFormatException.
			double top = value(element, "top"), left = value(element, "left"), bottom = value(element, "bottom"), right = value(element, "right");
			// Compared by exact class, so a subclass of t that is asked for gets a plain Insets.
			if (event.e() == t.class)
				event.b(new t(top, left, bottom, right));
			else if (event.e() == NodeInsets.class)
				event.b(new NodeInsets(top, left, bottom, right));
			else
				event.b(new Insets(top, left, bottom, right));
		}

		private static double value(Element element, String name) {
			return element.hasAttribute(name) ? Double.parseDouble(element.getAttribute(name)) : 0;
		}
	}
}
